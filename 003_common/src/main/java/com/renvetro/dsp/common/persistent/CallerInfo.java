/*
 * Records where and when a connection was handed out. The constructor keeps a Throwable made by
 * the caller, the creation time in milliseconds and a random UUID. toString renders the stack
 * trace, the creation time, the time elapsed since then and the UUID as a multi-line report.
 */
package com.renvetro.dsp.common.persistent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

class CallerInfo {

	private Throwable stack;

	private long startTime;

	private String uuid;

	public CallerInfo(Throwable stack) {
		this.stack = stack;
		startTime = System.currentTimeMillis();
		uuid = UUID.randomUUID().toString();
	}
	
	public String getUUID(){
		return uuid;
	}
	
	public long getStartTime(){
		return startTime;
	}
	
	@Override
	public String toString() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss SSS");
		StringBuffer sb = new StringBuffer();

		// The trace is printed into a string so it can be read back line by line. The loop below
		// drops the first line, which is the Throwable's own description.
		StringWriter sos = new StringWriter();
		PrintWriter pw = new PrintWriter(sos);
		stack.printStackTrace(pw);
		pw.close();

		sb.append("Caller stack: \n");
		BufferedReader reader = new BufferedReader(new StringReader(sos
				.toString()));
		String line = null;
		int i = 0;
		try {
			while ((line = reader.readLine()) != null) {
				// Skip the first line (the Throwable itself)
				if (i == 0) { 
					i++;
					continue;
				}
				sb.append(line).append("\n");
				i++;
			}
		} catch (IOException e) {

		}

		sb.append("Fetch time: ").append(df.format(new Date(startTime)))
				.append("\n");
		// The elapsed time is measured at each call, so it grows between calls; for example,
		// started at 1000 and printed at 7500 gives 6500ms.
		sb.append("Last: ").append(System.currentTimeMillis() - startTime)
				.append("ms\n");

		sb.append("UUID: ").append(uuid)
				.append("\n");
		return sb.toString();
	}
}
