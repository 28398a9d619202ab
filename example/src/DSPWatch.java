import com.renvetro.dsp.client.core.DSPClientFactory;
import com.renvetro.dsp.client.core.DSPQueryClient;
import com.renvetro.dsp.common.DSPException;

import zallarex.gemfire.Constants;

import java.util.Date;

/**
 * A client that stays up for the client management commands and the failover: it counts the trades
 * every 5 s and prints the count, or why it was refused, until stopped.
 */
public class DSPWatch {

	public static void main(String[] args) throws Exception {
		DSPQueryClient query = DSPClientFactory.createQueryClient("DSP_QUERY");
		System.out.println("client " + Constants.PID + "@" + Constants.HOST + " started");
		while (true) {
			try {
				System.out.println(new Date() + " count(*) of /DATA/TRADE: "
						+ query.executeQuery("select count(*) from /DATA/TRADE").next());
			} catch (DSPException e) {
				System.out.println(new Date() + " refused: " + e.getMessage().replaceAll("\\s*\n\tat .*", "").trim().replace('\n', ' '));
			}
			Thread.sleep(5000);
		}
	}
}
