/*
 * Drives the file-to-file transfer. Setup writes a records file: an int count followed by a gzip
 * stream of serialized payloads. TransferData.main then copies it, and in a second run writes a
 * keys-only file filtered by include and exclude lists. A direct constructor call checks that an
 * unopenable destination fails at setup. The last test drives a Destination with a slow
 * TransferTask to check that stop closes the task only after its worker finishes.
 */
package com.renvetro.dsp.common.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.renvetro.dsp.common.model.internal.DSPGenericPayloadImpl;
import com.renvetro.dsp.common.transfer.endpoint.Destination;
import com.renvetro.dsp.common.transfer.endpoint.TransferBuffer;
import com.renvetro.dsp.common.transfer.endpoint.TransferTask;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The file-to-file transfer through its start, TransferData.main. The input, target/transfer/records.dat (5 records,
 * DSPI 1 to 5), is left in place for the README's run.
 */
public class TransferDataTest {

	private static final File DIR = new File("target/transfer");
	private static final File RECORDS = new File(DIR, "records.dat");

	@BeforeClass
	public static void writeRecords() throws Exception {
		DIR.mkdirs();
		try (FileOutputStream file = new FileOutputStream(RECORDS)) {
			// The count goes to the raw file stream before the gzip stream wraps it, so it stays
			// uncompressed ahead of the compressed records.
			new DataOutputStream(file).writeInt(5);
			DataOutputStream out = new DataOutputStream(new GZIPOutputStream(file));
			for (int i = 1; i <= 5; i++) {
				DSPGenericPayloadImpl record = new DSPGenericPayloadImpl();
				record.setDSPI(i);
				record.setURN("URN" + i);
				record.setPayload(("payload " + i).getBytes());
				record.setMetaData(Collections.singletonMap("name", (Serializable) ("record " + i)));
				record.toData(out);
			}
			out.close();
		}
	}

	@Test(timeout = 60000)
	public void copiesRecordsFileToFile() throws Exception {
		File copy = new File(DIR, "copy.dat");
		TransferData.main(new String[] { "source.filePath=" + RECORDS, "source.regionPath=/REF/PRICE",
				"destination.filePath=" + copy, "destination.regionPath=/REF/PRICE", "destination.batchSize=2" });

		try (FileInputStream file = new FileInputStream(copy)) {
			// Reading back mirrors the writer: the plain int count first, then a gzip stream over
			// the rest of the same file.
			assertEquals(5, new DataInputStream(file).readInt());
			DataInputStream in = new DataInputStream(new GZIPInputStream(file));
			for (int i = 1; i <= 5; i++) {
				DSPGenericPayloadImpl record = new DSPGenericPayloadImpl();
				record.fromData(in);
				assertEquals(i, record.getDSPI());
				assertEquals("URN" + i, record.getURN());
				assertArrayEquals(("payload " + i).getBytes(), record.getPayload());
				assertEquals("record " + i, record.getMetaData().get("name"));
			}
		}
		// Besides the copy, the file destination writes each transferred DSPI, one per line, to a
		// success file whose name comes from the region path with slashes turned into underscores.
		assertEquals(Arrays.asList("1", "2", "3", "4", "5"),
				Files.readAllLines(new File("target/app/dsp_support/fileExport/REF_PRICE_SUCCESSFileDestination").toPath()));
	}

	@Test(timeout = 60000)
	public void includeAndExcludeKeyFilesFilterRecords() throws Exception {
		File include = new File(DIR, "include.txt");
		File exclude = new File(DIR, "exclude.txt");
		File keys = new File(DIR, "keys.txt");
		Files.write(include.toPath(), Arrays.asList("1", "2", "4"));
		Files.write(exclude.toPath(), Arrays.asList("2"));
		TransferData.main(new String[] { "source.filePath=" + RECORDS, "source.regionPath=/REF/PRICE",
				"source.includeFile=" + include, "source.excludeFile=" + exclude,
				"destination.filePath=" + keys, "destination.regionPath=/REF/PRICE", "destination.keysOnly=true" });

		// Include keeps 1, 2 and 4, and exclude removes 2, so only 1 and 4 reach the keys-only
		// destination, one key per line.
		assertEquals(Arrays.asList("1", "4"), Files.readAllLines(keys.toPath()));
	}

	@Test(timeout = 60000)
	public void destinationThatCannotOpenItsFileFailsAtStart() throws Exception {
		try {
			// Building TransferData directly rather than through main exposes the constructor's
			// exception. The no-such-dir parent does not exist, so the file destination cannot
			// open its file and a RuntimeException carries that message.
			new TransferData(PublisherUtil.parseArgsToCreateConfig(new String[] { "source.filePath=" + RECORDS,
					"source.regionPath=/REF/PRICE", "destination.filePath=" + new File(DIR, "no-such-dir/copy.dat"),
					"destination.regionPath=/REF/PRICE" }));
			fail("transfer set up without its output file");
		} catch (RuntimeException expected) {
			assertEquals("error init FileDestination", expected.getMessage());
		}
	}

	@Test(timeout = 60000)
	public void stopClosesTheTaskAfterItsWorkersFinish() throws Exception {
		final CountDownLatch inTransfer = new CountDownLatch(1);
		final int[] savedAtClose = { -1 };
		TransferTask task = new TransferTask() {
			int saved;
			public String getName() { return "Slow"; }
			public void setTransferConfig(TransferConfig transferConfig) { }
			public int transfer(List<Object> data) {
				inTransfer.countDown();
				// The busy wait keeps the worker inside transfer for about half a second whatever
				// happens to its thread, so stop has to wait for it rather than rely on
				// interruption.
				for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end;) { } // a write that ignores interrupts
				return data.size();
			}
			// close records the task's count at that moment; a value of 1 proves close ran after
			// the worker had added the single record.
			public void close() { savedAtClose[0] = saved; }
			public int addProcessNumber(int count) { return saved += count; }
			public int getProcessNumber() { return saved; }
		};
		TransferBuffer buffer = new TransferBuffer(10);
		buffer.put("record");
		buffer.stopPut();
		Destination destination = new Destination(task, new TransferConfig());
		destination.setTransferBuffer(buffer);
		destination.transferData();
		// Waiting on the latch makes sure stop is called while the worker is inside transfer, not
		// before it has started.
		inTransfer.await();
		destination.stop();
		assertEquals(1, savedAtClose[0]);
	}
}
