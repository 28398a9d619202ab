/*
 * Turns a model-definition XML stream into ModelDefinitions. parse builds a DOM, then nested
 * ElementHandlers walk it: the root handler turns each models element into a ModelDefinition, and
 * that handler reads each fields element into a MetaDataFieldInfo. Field lists are sorted by order
 * and rejected if two fields share a name or an order, and a model's version defaults to 1. Errors
 * inside the handlers surface as XMLParseException; parse passes IOException through unchanged and
 * wraps anything else in a new IOException.
 */
package com.renvetro.dsp.common.model.def;

import com.renvetro.dsp.common.util.CommonUtilities;
import com.renvetro.dsp.common.util.xml.XMLParseException;
import com.renvetro.dsp.common.util.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <code>ModelDefXmlParser</code> helps to parse model definition xml into its Java object mapping structure.
 */
public class ModelDefXmlParser extends XMLParser {

	public static ModelDefinitions parse(InputStream is) throws IOException {
		try {
			Document doc = getDocumentFromStream(is);
			return handleElement(doc.getDocumentElement(), new ModelDefinitionsHandler());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			// Only the string form of the caught exception goes into the message; it is not
			// attached as the cause.
			throw new IOException("Failed to parse meta data xml:" + e);
		}
    
    }

	/**
	 * <code>ModelDefinitionsHandler</code> handles the parsing of whole xml file.
	 */
	static class ModelDefinitionsHandler implements ElementHandler<ModelDefinitions> {
		@Override
		public ModelDefinitions handle(Element element) throws XMLParseException {

			if (element == null) {
				return null;
			}

			ModelDefinitions config = new ModelDefinitions();

			// getElementsByTagName returns every descendant named models, not only direct
			// children, in document order.
			List<ModelDefinitions.ModelDefinition> list = handleNodeList(element, element.getElementsByTagName("models"),
					new ModelDefinitionHandler());
			config.addModels(list);

			return config;
		}
	}

	/**
	 * <code>ModelDefinitionHandler</code> handles parsing models field of the xml file.
	 */
	static class ModelDefinitionHandler implements ElementHandler<ModelDefinitions.ModelDefinition> {
		@Override
		public ModelDefinitions.ModelDefinition handle(Element element) throws XMLParseException {

			if (element == null) {
				return null;
			}

			try {
				// The mask and cast keep only the low 16 bits, so an int of 65535 would end up as
				// the short -1.
				short modelID = (short) (getShortAttribute(element, "modelID") & 0xffff);

				List<ModelDefinitions.MetaDataFieldInfo> list = handleNodeList(element, element.getElementsByTagName("fields"),
						new MetaDataFieldInfoHandler());

				// The sort also validates the fields. Equal orders always end up compared, so they
				// are caught. Duplicate names the sort does not compare are caught after it.
				Collections.sort(list, new Comparator<ModelDefinitions.MetaDataFieldInfo>() {
					@Override
					public int compare(ModelDefinitions.MetaDataFieldInfo o1, ModelDefinitions.MetaDataFieldInfo o2) {
						// Names are checked before orders, so two fields with the same name and
						// the same order report the name error.
						if (o1.getName().equals(o2.getName())) {
							throw new RuntimeException("Illegal model definition file: duplicated field name ["
									+ o1.getName() + "].");
						}

						// The comparator never returns 0. For example, orders 3 and 5 give -1,
						// while two fields with order 4 throw.
						if (o1.getOrder() < o2.getOrder()) {
							return -1;
						} else if (o1.getOrder() > o2.getOrder()) {
							return 1;
						} else {
							throw new RuntimeException("Illegal model definition file: duplicated field order ["
									+ o1.getOrder() + "].");
						}
					}
				});
				// HashSet.add returns false on a repeated name. A list of zero or one field
				// reaches this point without any comparator calls.
				Set<String> names = new HashSet<String>();
				for (ModelDefinitions.MetaDataFieldInfo field : list)
					if (!names.add(field.getName()))
						throw new RuntimeException("Illegal model definition file: duplicated field name [" + field.getName() + "].");

				// Sort, checks and version are applied before the model is returned, so a failure
				// anywhere yields no model at all.
				ModelDefinitions.ModelDefinition model = new ModelDefinitions.ModelDefinition(modelID);
				model.setMetaDataFields(list);
				// This runs inside the try, so a non-numeric version that makes parseInt throw is
				// wrapped as XMLParseException below.
				addModelVersionNumber(element, model);
				return model;
			} catch (XMLParseException e) {
				throw e;
			} catch (Exception e) {
				// Wraps the comparator's RuntimeExceptions and any other failure, while
				// XMLParseException is rethrown above unchanged.
				throw new XMLParseException(e);
			}
		}
	}
	
	private static void addModelVersionNumber(Element element, ModelDefinitions.ModelDefinition model){
	    String number = getAttribute(element, "version");
	    
	    // A missing or empty version attribute gives version 1; any other value must parse as an
	    // int.
	    if (number == null || "".equals(number)) {
            model.setModelVersion(1);
        } else{
            model.setModelVersion(Integer.parseInt(number));
        }
	}

	/**
	 * <code>MetaDataFieldInfoHandler</code> handles parsing fields field of the xml file.
	 */
	static class MetaDataFieldInfoHandler implements ElementHandler<ModelDefinitions.MetaDataFieldInfo> {

		@Override
		public ModelDefinitions.MetaDataFieldInfo handle(Element element) throws XMLParseException {
			if (element == null) {
				return null;
			}

			ModelDefinitions.MetaDataFieldInfo ret = new ModelDefinitions.MetaDataFieldInfo();
			try {
				ret.setName(getAttribute(element, "name"));
				// A field with an empty or missing name is rejected before any other attribute is
				// read.
				if (CommonUtilities.StringUtil.isEmpty(ret.getName())) {
					throw new XMLParseException("Illegal model definition: Field name is missing");
				}
				

                // The dataType is upper-cased and matched to a Primitives constant, for example
                // "string" to STRING. A name with no constant makes valueOf throw, and that error
                // is wrapped below.
                ret.setType(ModelDefinitions.Primitives.valueOf(getAttribute(element, "dataType").toUpperCase()));
                ret.setLength(getIntAttribute(element, "length"));
                // Only STRING fields must have a positive length; other types accept any length
                // value.
                if (ret.getType().equals(ModelDefinitions.Primitives.STRING) && ret.getLength() <= 0) {
                    throw new XMLParseException("Illegal model definition: String field [" + ret.getName()
                            + "] length is missing/illegal.");
                }
                ret.setIndex(getBooleanAttribute(element, "isIndex"));
                ret.setOrder(getIntAttribute(element, "order"));
                ret.setTruncateAllowed(getBooleanAttribute(element, "truncate"));
                ret.setRetired(getBooleanAttribute(element, "retired"));
                ret.setKey(getBooleanAttribute(element, "isKey"));

                return ret;
			} catch (XMLParseException e) {
				// Rethrown as is so it is not wrapped a second time by the generic catch.
				throw e;
			} catch (Exception e) {
				throw new XMLParseException(e);
			}
		}
	}

}
