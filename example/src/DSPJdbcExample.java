import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Properties;

import zallarex.messaging.gemfire.util.GemfireResourceRepo;
import zallarex.messaging.jdbc.gemfire.GFIGemfireConnection;

/**
 * The JDBC route of the first-generation client, against a started server with positions and trades
 * published (DSPFirstGenerationExample, DSPExample): a framework connection for the alias
 * DSP_GF_POSITION per statement kind (DSPStatement: the alias's GemFire client; SplitSupportStatement:
 * the QueryEngine, split per region), each query's rows printed with their column names.
 */
public class DSPJdbcExample {

	public static void main(String[] args) throws Exception {
		for (String kind : new String[] { "com.renvetro.dsp.client.jdbc.DSPStatement", "zallarex.messaging.jdbc.gemfire.SplitSupportStatement" }) {
			Properties info = new Properties();
			info.setProperty("statement.class", kind);
			info.setProperty("loadType", "dynamic");
			info.setProperty("app-config-file-new", "dsp-example-topology.xml");
			info.setProperty("log-level", "warning");
			Connection connection = new GFIGemfireConnection("DSP_GF_POSITION", info);
			Statement statement = connection.createStatement();
			for (String sql : new String[] { "select URN, Book, Qty from /DATA/POSITION where Qty >= 200", "select count(*) from /DATA/*" }) {
				System.out.println(kind.substring(kind.lastIndexOf('.') + 1) + ": " + sql);
				ResultSet rows = statement.executeQuery(sql);
				ResultSetMetaData columns = rows.getMetaData();
				while (rows.next()) {
					StringBuilder row = new StringBuilder(" ");
					for (int i = 1; i <= columns.getColumnCount(); i++) {
						row.append(" ").append(columns.getColumnName(i)).append("=").append(rows.getObject(i));
					}
					System.out.println(row);
				}
			}
			connection.close();
		}
		// the GemFire cache the QueryEngine statements used
		GemfireResourceRepo.getRepository().closeAll();
	}
}
