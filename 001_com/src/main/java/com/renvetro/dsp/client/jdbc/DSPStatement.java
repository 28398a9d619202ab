/*
 * JDBC statement that sends each query to a DSP client and wraps the returned query result in a
 * `DSPResultSet`. The client is built in `init` from the connection URL and the statement
 * properties, so `init` must run before `executeQuery` or `close`. `close` releases the client and
 * then the base statement. Fetch size is not used.
 */
package com.renvetro.dsp.client.jdbc;

import com.renvetro.dsp.client.core.DSPClient;
import com.renvetro.dsp.client.core.DSPClientFactory;
import com.renvetro.dsp.client.core.DSPException;
import com.renvetro.dsp.client.core.DSPQueryResult;

import zallarex.messaging.jdbc.gemfire.AbstractStatement;
import zallarex.messaging.jdbc.gemfire.GFIGemfireConnection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Set;

public class DSPStatement extends AbstractStatement {

    private DSPClient dspClient;
    private boolean closed = false;
    
    
    @SuppressWarnings("rawtypes")
    @Override
    public void init( GFIGemfireConnection conn, Properties prop, Set regionNames ) throws SQLException {
        // Base initialisation runs first, so the connection is set up before the client is created
        // from its URL.
        super.init( conn, prop, regionNames );
        try {
            dspClient = DSPClientFactory.createClient( conn.getUrl(), prop );
        } catch( DSPException e ) {
            e.printStackTrace();
            // Only the exception's text is carried over; the `DSPException` is not attached as the
            // cause.
            throw new SQLException( e + "" );
        }
    }

    @Override
    public int getFetchSize() {
        // Reports no fetch size; `setFetchSize` ignores its argument to match.
        return -1;
    }

    @Override
    public void setFetchSize( int fetchSize ) {}

    @Override
    public ResultSet executeQuery( String sql ) throws SQLException {
        try {
            DSPQueryResult r = dspClient.executeQuery( sql );
            // Each call returns a new result set over that query's result.
            return new DSPResultSet( r );
        }
        catch( DSPException e ) {
            e.printStackTrace();
            throw new SQLException( e + "" );
        }
    }

    @Override
    public void close() throws SQLException {
        if (!closed){
            // The flag is set before the client is closed, so a second call does nothing even if
            // the first one threw. super.close() runs either way.
            closed = true;
            try {
                dspClient.close();
            }
            catch( DSPException e ) {
                throw new SQLException( e + "" );
            }
            finally {
                super.close();
            }
        }
    }
}
