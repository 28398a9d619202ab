/*
 * Tree of named nodes with attribute maps, each linking to its parent and holding a list of
 * children; lookups walk up through parents or down through the child lists.
 */
package com.renvetro.dsp.common.util.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XmlNode {
	
	private XmlNode parent;
	private String name;
	
	private Map<String, String> attrs=new LinkedHashMap<String, String>();
	
	private List<XmlNode> childNodes=new ArrayList<XmlNode>();
	
	public XmlNode(String name, Map<String, String> attrs, XmlNode parentNode) {
		this.name=name;
		// The map passed in is kept as given and replaces the default empty one.
		this.attrs=attrs;
		this.parent = parentNode;
	}
	
	public XmlNode createNode(String childName, Map<String, String> childAttrs) {
		// Only the child's parent link is set; this node's child list stays as it was.
		return new XmlNode(childName, childAttrs, this);
	}

	public String getName() {
		return this.name;
	}
	
	public XmlNode getParentNode() {
		return this.parent;
	}
	
	public String getAttribute(String key) {
		return attrs.get(key);
	}
	
	public XmlNode locateAncestor(String ancestorName) {
		XmlNode node = this;
		while (node != null) {
			// The search starts at this node itself; reaching the root without a match throws
			// IllegalStateException.
			if (node.getName().equals(ancestorName)) {
				return node;
			}
			node = node.getParentNode();
		}
		throw new IllegalStateException();
	}
	
	public List<XmlNode> getChildNodes() {
		return this.childNodes;
	}

	public List<XmlNode> getChildNodes(String key) {
		List<XmlNode> childNodes=new ArrayList<XmlNode>();
		for(XmlNode node: this.childNodes) {
			if (node.getName().equals(key)) {
				childNodes.add(node);
			}
		}
		return childNodes;
	}
	
	public List<XmlNode> getDescendantNodes() {
		List<XmlNode> desNodes = new ArrayList<XmlNode>();
		// Direct children come first, then each child's descendants: children A and B, with A1
		// under A, give [A, B, A1].
		if (childNodes.size() > 0) {
		    desNodes.addAll(childNodes);
		    for (XmlNode child : childNodes) {
		    	desNodes.addAll(child.getDescendantNodes());
		    }
		}
		return desNodes;
	}
}
