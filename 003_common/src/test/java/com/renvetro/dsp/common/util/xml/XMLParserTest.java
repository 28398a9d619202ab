/*
 * Runs the same checks against two XMLParser classes, this package's and config.global's. A
 * document parsed with a DOCTYPE that has only a system id must be written back with that DOCTYPE.
 * Each class's date handlers must also write a Date and read it back unchanged while eight threads
 * use them at once.
 */
package com.renvetro.dsp.common.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Both XMLParser copies (this package and config.global): writing a DOCTYPE and the date handlers.
 */
public class XMLParserTest {

	@Test
	public void writesDoctypeWithOnlyASystemId() throws Exception {
		byte[] xml = "<!DOCTYPE models SYSTEM \"models.dtd\"><models/>".getBytes("UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLParser.outputDocument(XMLParser.getDocumentFromStream(new ByteArrayInputStream(xml)), out);
		assertTrue(out.toString("UTF-8"), out.toString("UTF-8").contains("<!DOCTYPE models SYSTEM \"models.dtd\">"));

		// reset empties the buffer so the second parser's output is checked on its own.
		out.reset();
		com.renvetro.dsp.common.config.global.XMLParser.outputDocument(
				com.renvetro.dsp.common.config.global.XMLParser.getDocumentFromStream(new ByteArrayInputStream(xml)), out);
		assertTrue(out.toString("UTF-8"), out.toString("UTF-8").contains("<!DOCTYPE models SYSTEM \"models.dtd\">"));
	}

	@Test(timeout = 60000)
	public void dateHandlersOnSeveralThreads() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Callable<Integer>> threads = new ArrayList<Callable<Integer>>();
		for (int t = 0; t < 8; t++) {
			// Each thread gets its own base time, so the threads format different dates at the
			// same time.
			final long base = t * 86400000L * 400;
			threads.add(new Callable<Integer>() {
				public Integer call() throws Exception {
					Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
					Element parent = doc.createElement("dates");
					int wrong = 0;
					for (int i = 0; i < 1000; i++) {
						Date date = new Date(base + i * 3600123L);
						// Both handlers append a child to the same parent. After each pair, the
						// last child's previous sibling is this package's element and the last
						// child is config.global's.
						new XMLParser.DateObjectHandler().handle(doc, parent, "d", date);
						new com.renvetro.dsp.common.config.global.XMLParser.DateObjectHandler().handle(doc, parent, "g", date);
						if (!date.equals(new XMLParser.DateNodeHandler().handle((Element) parent.getLastChild().getPreviousSibling()))
								|| !date.equals(new com.renvetro.dsp.common.config.global.XMLParser.DateNodeHandler()
										.handle((Element) parent.getLastChild())))
							wrong++;
					}
					return wrong;
				}
			});
		}
		int wrong = 0;
		for (Future<Integer> result : pool.invokeAll(threads))
			wrong += result.get();
		pool.shutdown();
		// Mismatch counts are summed after invokeAll; get returns each thread's count, or rethrows
		// its exception in the test.
		assertEquals(0, wrong);
	}
}
