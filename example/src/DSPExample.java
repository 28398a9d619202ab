import com.renvetro.dsp.client.core.DSPClientFactory;
import com.renvetro.dsp.client.core.DSPPublishClient;
import com.renvetro.dsp.client.core.DSPQueryClient;
import com.renvetro.dsp.common.model.DSPDataModel;
import com.renvetro.dsp.common.model.DSPGenericDataImpl;
import com.renvetro.dsp.common.query.DSPResultSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The library in one short run against a started server: publish three trades, query them back
 * (rows, count, by keys), read the region's info, delete one.
 */
public class DSPExample {

	public static void main(String[] args) throws Exception {
		DSPPublishClient publisher = DSPClientFactory.createPublishClient("DSP_PUBLISH_TRADE");
		DSPQueryClient query = DSPClientFactory.createQueryClient("DSP_QUERY");

		List<DSPGenericDataImpl> trades = new ArrayList<DSPGenericDataImpl>();
		for (int i = 1; i <= 3; i++) {
			DSPGenericDataImpl trade = new DSPGenericDataImpl();
			trade.setURN("T" + i);
			trade.addStringMetaData("Book", "BOOK" + (i % 2));
			trade.addIntMetaData("Qty", 100 * i);
			trade.addDoubleMetaData("Price", 10.5 * i);
			trades.add(trade);
		}
		System.out.println("published: " + ((List<?>) publisher.publish(trades)).size() + " trades");

		DSPResultSet<?> rows = query.executeQuery("select * from /DATA/TRADE where Qty >= 200");
		System.out.println("select * from /DATA/TRADE where Qty >= 200:");
		while (rows.hasNext()) {
			DSPGenericDataImpl row = (DSPGenericDataImpl) rows.next();
			System.out.println("  " + row.getURN() + " " + row.getMetaData());
		}
		rows = query.executeQuery("select URN, Book, Price from /DATA/TRADE where Book = 'BOOK1' and Qty != 200");
		while (rows.hasNext()) {
			System.out.println("  projection row: " + Arrays.toString((Object[]) rows.next()));
		}
		System.out.println("count(*): " + query.executeQuery("select count(*) from /DATA/TRADE").next());
		for (DSPDataModel model : query.getByKeys("/DATA/TRADE", Arrays.asList("T1", "T3"))) {
			System.out.println("by key " + model.getURN() + ": " + ((DSPGenericDataImpl) model).getMetaData());
		}
		System.out.println("region info: " + query.getRegionInfo("/DATA/TRADE", "DataCategory", "IsCacheEnable"));
		System.out.println("deleted: " + publisher.deleteByKeys("T2"));
		System.out.println("count(*) after delete: " + query.executeQuery("select count(*) from /DATA/TRADE").next());

		query.close();
		publisher.close(true);
	}
}
