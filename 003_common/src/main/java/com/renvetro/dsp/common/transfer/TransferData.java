package com.renvetro.dsp.common.transfer;

import java.io.File;
import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

import zallarex.mgmt.jmx.annotation.JMXMBean;

import com.renvetro.dsp.common.config.ServerConfigUtil;
import com.renvetro.dsp.common.transfer.destination.FileDestinationTask;
import com.renvetro.dsp.common.transfer.endpoint.Argument;
import com.renvetro.dsp.common.transfer.endpoint.Destination;
import com.renvetro.dsp.common.transfer.endpoint.Source;
import com.renvetro.dsp.common.transfer.endpoint.TransferBuffer;
import com.renvetro.dsp.common.transfer.endpoint.TransferTask;
import com.renvetro.dsp.common.transfer.source.FileSourceTask;

/**
 * Starts a transfer: <code>source.x=y destination.x=y</code> arguments (PublisherUtil) give a Source
 * feeding a TransferBuffer drained by a Destination. The tasks are <code>source.sourceClass</code> and
 * <code>destination.destClass</code> (default FileSourceTask and FileDestinationTask). Served as
 * <code>GFI_Gemfire:name=TransferData</code> on the platform MBean server while it runs; ends when
 * the source is drained. Needs DSPGlobalInfo.xml and $APP_INSTALL_DIR (success/error key files).
 */
public class TransferData implements TransferDataMBean {
	private static final Logger LOGGER = Logger.getLogger(TransferData.class);

	private final TransferBuffer buffer;
	private final Source source;
	private final Destination destination;

	public TransferData(PublisherUtil.Configs configs) throws Exception {
		String appDir = ServerConfigUtil.getAppInstallDir();
		if (appDir == null)
			throw new IllegalStateException("APP_INSTALL_DIR is not set: the success/error key files go to $APP_INSTALL_DIR/dsp_support/fileExport");
		new File(appDir, "dsp_support/fileExport").mkdirs();

		TransferConfig sourceConfig = configs.sourceTransferConfig;
		TransferConfig destConfig = configs.destinationTransferConfig;
		buffer = new TransferBuffer(destConfig.getBatchSize());
		source = new Source(createTask(sourceConfig, Argument.SOURCECLASS, FileSourceTask.class), sourceConfig);
		destination = new Destination(createTask(destConfig, Argument.DESTCLASS, FileDestinationTask.class), destConfig);
		// setTransferConfig also configures and opens each task
		source.setTransferConfig(sourceConfig);
		source.setTransferBuffer(buffer);
		destination.setTransferConfig(destConfig);
		destination.setTransferBuffer(buffer);
	}

	private static TransferTask createTask(TransferConfig config, String key, Class<?> defaultClass) throws Exception {
		String name = (String) config.getExtraConfig(key);
		return (TransferTask) Class.forName(name == null ? defaultClass.getName() : name).getDeclaredConstructor().newInstance();
	}

	/**
	 * Runs the transfer to its end: the source drained (or stopped), the buffer emptied, both tasks
	 * closed.
	 */
	public void run() throws Exception {
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		ObjectName name = new ObjectName(TransferDataMBean.class.getAnnotation(JMXMBean.class).domain() + ":name=TransferData");
		server.registerMBean(this, name);
		try {
			destination.transferData();
			source.transferData();
			source.waitToFinish();
			source.stop();
			buffer.stopPut();
			destination.waitToFinish();
			destination.stop();
		} finally {
			server.unregisterMBean(name);
		}
		LOGGER.info("transfer finished: read " + readFromSourceCount() + ", saved " + savedToDestinationCount());
	}

	@Override
	public String nextData() {
		return String.valueOf(buffer.peek());
	}

	@Override
	public String readFromSourceCount() {
		return String.valueOf(source.getProcessCount());
	}

	@Override
	public String savedToDestinationCount() {
		return String.valueOf(destination.getProcessCount());
	}

	/**
	 * Stops reading; what is already in the buffer is still saved, then the transfer ends.
	 */
	@Override
	public String stop() {
		source.stop();
		return "stopped reading after " + readFromSourceCount() + " records";
	}

	public static void main(String[] args) throws Exception {
		TransferData transfer = new TransferData(PublisherUtil.parseArgsToCreateConfig(args));
		transfer.run();
		System.out.println("read from source: " + transfer.readFromSourceCount() + ", saved to destination: "
				+ transfer.savedToDestinationCount());
	}
}
