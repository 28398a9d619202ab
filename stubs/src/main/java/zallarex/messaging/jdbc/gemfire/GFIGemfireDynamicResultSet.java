// Stand-in for the outside zallarex framework: a forward-only JDBC result set over a QueryEngine result.
package zallarex.messaging.jdbc.gemfire;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.RowSetMetaDataImpl;

import zallarex.gemfire.queryengine.dynamicresult.DynamicResult;

/**
 * A row that is an Object[] has one column per element; any other row is a single column. Column
 * names come from the result's metadata.
 */
public class GFIGemfireDynamicResultSet implements ResultSet {

    private final DynamicResult<?> result;
    private Object row;
    private boolean onRow;
    private boolean wasNull;
    private boolean closed;

    public GFIGemfireDynamicResultSet(DynamicResult<?> result) {
        this.result = result;
    }

    @Override
    public boolean next() throws SQLException {
        checkClosed();
        onRow = result.hasNext();
        row = onRow ? result.next() : null;
        return onRow;
    }

    @Override
    public Object getObject(int columnIndex) throws SQLException {
        checkClosed();
        if (!onRow) {
            throw new SQLException("No current row");
        }
        Object value;
        if (row instanceof Object[]) {
            Object[] values = (Object[]) row;
            if (columnIndex < 1 || columnIndex > values.length) {
                throw new SQLException("Invalid column index " + columnIndex);
            }
            value = values[columnIndex - 1];
        } else if (columnIndex == 1) {
            value = row;
        } else {
            throw new SQLException("Invalid column index " + columnIndex);
        }
        wasNull = value == null;
        return value;
    }

    @Override
    public Object getObject(String columnLabel) throws SQLException {
        return getObject(findColumn(columnLabel));
    }

    @Override
    public String getString(int columnIndex) throws SQLException {
        Object value = getObject(columnIndex);
        return value == null ? null : value.toString();
    }

    @Override
    public String getString(String columnLabel) throws SQLException {
        return getString(findColumn(columnLabel));
    }

    @Override
    public int getInt(int columnIndex) throws SQLException {
        return (int) getLong(columnIndex);
    }

    @Override
    public int getInt(String columnLabel) throws SQLException {
        return getInt(findColumn(columnLabel));
    }

    @Override
    public long getLong(int columnIndex) throws SQLException {
        Number value = getNumber(columnIndex);
        return value == null ? 0 : value.longValue();
    }

    /** The column's value as a number: a Number as it is, other values parsed from their text. */
    private Number getNumber(int columnIndex) throws SQLException {
        Object value = getObject(columnIndex);
        if (value == null || value instanceof Number) {
            return (Number) value;
        }
        try {
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new SQLException("Not a number: " + value, e);
        }
    }

    @Override
    public long getLong(String columnLabel) throws SQLException {
        return getLong(findColumn(columnLabel));
    }

    @Override
    public double getDouble(int columnIndex) throws SQLException {
        Number value = getNumber(columnIndex);
        return value == null ? 0 : value.doubleValue();
    }

    @Override
    public double getDouble(String columnLabel) throws SQLException {
        return getDouble(findColumn(columnLabel));
    }

    @Override
    public float getFloat(int columnIndex) throws SQLException {
        return (float) getDouble(columnIndex);
    }

    @Override
    public float getFloat(String columnLabel) throws SQLException {
        return getFloat(findColumn(columnLabel));
    }

    @Override
    public short getShort(int columnIndex) throws SQLException {
        return (short) getLong(columnIndex);
    }

    @Override
    public short getShort(String columnLabel) throws SQLException {
        return getShort(findColumn(columnLabel));
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        Number value = getNumber(columnIndex);
        return value == null || value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    @Override
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return getBigDecimal(findColumn(columnLabel));
    }

    /**
     * Text goes through Boolean.parseBoolean, so a column holding "1" gives false here and "true"
     * gives true, while the java.sql.ResultSet contract gives true for "1" and false for "0" in a
     * CHAR or VARCHAR column.
     */
    @Override
    public boolean getBoolean(int columnIndex) throws SQLException {
        Object value = getObject(columnIndex);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value != null && Boolean.parseBoolean(value.toString().trim());
    }

    @Override
    public boolean getBoolean(String columnLabel) throws SQLException {
        return getBoolean(findColumn(columnLabel));
    }

    @Override
    public boolean wasNull() throws SQLException {
        return wasNull;
    }

    /**
     * Answers even after close, because it does not call checkClosed, unlike the
     * java.sql.ResultSet contract, which has findColumn throw SQLException on a closed result set.
     */
    @Override
    public int findColumn(String columnLabel) throws SQLException {
        List<String> names = result.getMetaData();
        for (int i = 0; names != null && i < names.size(); i++) {
            if (names.get(i).equalsIgnoreCase(columnLabel)) {
                return i + 1;
            }
        }
        throw new SQLException("No column " + columnLabel);
    }

    /**
     * Answers even after close, unlike the java.sql.ResultSet contract, which has getMetaData
     * throw SQLException on a closed result set.
     */
    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        List<String> names = result.getMetaData();
        RowSetMetaDataImpl metaData = new RowSetMetaDataImpl();
        metaData.setColumnCount(names == null ? 0 : names.size());
        for (int i = 0; names != null && i < names.size(); i++) {
            metaData.setColumnName(i + 1, names.get(i));
            metaData.setColumnLabel(i + 1, names.get(i));
        }
        return metaData;
    }

    @Override
    public void close() throws SQLException {
        closed = true;
        row = null;
        onRow = false;
    }

    @Override
    public boolean isClosed() throws SQLException {
        return closed;
    }

    private void checkClosed() throws SQLException {
        if (closed) {
            throw new SQLException("ResultSet is closed");
        }
    }

    private static SQLFeatureNotSupportedException unsupported() {
        return new SQLFeatureNotSupportedException();
    }

    // Not supported:
    public boolean absolute(int a0) throws SQLException { throw unsupported(); }
    public void afterLast() throws SQLException { throw unsupported(); }
    public void beforeFirst() throws SQLException { throw unsupported(); }
    public void cancelRowUpdates() throws SQLException { throw unsupported(); }
    public void clearWarnings() throws SQLException { throw unsupported(); }
    public void deleteRow() throws SQLException { throw unsupported(); }
    public boolean first() throws SQLException { throw unsupported(); }
    public Array getArray(String a0) throws SQLException { throw unsupported(); }
    public Array getArray(int a0) throws SQLException { throw unsupported(); }
    public InputStream getAsciiStream(String a0) throws SQLException { throw unsupported(); }
    public InputStream getAsciiStream(int a0) throws SQLException { throw unsupported(); }
    public BigDecimal getBigDecimal(String a0, int a1) throws SQLException { throw unsupported(); }
    public BigDecimal getBigDecimal(int a0, int a1) throws SQLException { throw unsupported(); }
    public InputStream getBinaryStream(String a0) throws SQLException { throw unsupported(); }
    public InputStream getBinaryStream(int a0) throws SQLException { throw unsupported(); }
    public Blob getBlob(String a0) throws SQLException { throw unsupported(); }
    public Blob getBlob(int a0) throws SQLException { throw unsupported(); }
    public byte getByte(String a0) throws SQLException { throw unsupported(); }
    public byte getByte(int a0) throws SQLException { throw unsupported(); }
    public byte[] getBytes(String a0) throws SQLException { throw unsupported(); }
    public byte[] getBytes(int a0) throws SQLException { throw unsupported(); }
    public Reader getCharacterStream(String a0) throws SQLException { throw unsupported(); }
    public Reader getCharacterStream(int a0) throws SQLException { throw unsupported(); }
    public Clob getClob(String a0) throws SQLException { throw unsupported(); }
    public Clob getClob(int a0) throws SQLException { throw unsupported(); }
    public int getConcurrency() throws SQLException { throw unsupported(); }
    public String getCursorName() throws SQLException { throw unsupported(); }
    public Date getDate(String a0) throws SQLException { throw unsupported(); }
    public Date getDate(String a0, Calendar a1) throws SQLException { throw unsupported(); }
    public Date getDate(int a0) throws SQLException { throw unsupported(); }
    public Date getDate(int a0, Calendar a1) throws SQLException { throw unsupported(); }
    public int getFetchDirection() throws SQLException { throw unsupported(); }
    public int getFetchSize() throws SQLException { throw unsupported(); }
    public int getHoldability() throws SQLException { throw unsupported(); }
    public Reader getNCharacterStream(String a0) throws SQLException { throw unsupported(); }
    public Reader getNCharacterStream(int a0) throws SQLException { throw unsupported(); }
    public NClob getNClob(String a0) throws SQLException { throw unsupported(); }
    public NClob getNClob(int a0) throws SQLException { throw unsupported(); }
    public String getNString(String a0) throws SQLException { throw unsupported(); }
    public String getNString(int a0) throws SQLException { throw unsupported(); }
    public <T> T getObject(String a0, Class<T> a1) throws SQLException { throw unsupported(); }
    public Object getObject(String a0, Map<String, Class<?>> a1) throws SQLException { throw unsupported(); }
    public <T> T getObject(int a0, Class<T> a1) throws SQLException { throw unsupported(); }
    public Object getObject(int a0, Map<String, Class<?>> a1) throws SQLException { throw unsupported(); }
    public Ref getRef(String a0) throws SQLException { throw unsupported(); }
    public Ref getRef(int a0) throws SQLException { throw unsupported(); }
    public int getRow() throws SQLException { throw unsupported(); }
    public RowId getRowId(String a0) throws SQLException { throw unsupported(); }
    public RowId getRowId(int a0) throws SQLException { throw unsupported(); }
    public SQLXML getSQLXML(String a0) throws SQLException { throw unsupported(); }
    public SQLXML getSQLXML(int a0) throws SQLException { throw unsupported(); }
    /**
     * Throws here, whereas the java.sql.ResultSet contract has getStatement return the producing
     * Statement, or null when the result set was produced some other way.
     */
    public Statement getStatement() throws SQLException { throw unsupported(); }
    public Time getTime(String a0) throws SQLException { throw unsupported(); }
    public Time getTime(String a0, Calendar a1) throws SQLException { throw unsupported(); }
    public Time getTime(int a0) throws SQLException { throw unsupported(); }
    public Time getTime(int a0, Calendar a1) throws SQLException { throw unsupported(); }
    public Timestamp getTimestamp(String a0) throws SQLException { throw unsupported(); }
    public Timestamp getTimestamp(String a0, Calendar a1) throws SQLException { throw unsupported(); }
    public Timestamp getTimestamp(int a0) throws SQLException { throw unsupported(); }
    public Timestamp getTimestamp(int a0, Calendar a1) throws SQLException { throw unsupported(); }
    /**
     * Throws here, whereas the java.sql.ResultSet contract has getType report the result set type.
     */
    public int getType() throws SQLException { throw unsupported(); }
    public URL getURL(String a0) throws SQLException { throw unsupported(); }
    public URL getURL(int a0) throws SQLException { throw unsupported(); }
    public InputStream getUnicodeStream(String a0) throws SQLException { throw unsupported(); }
    public InputStream getUnicodeStream(int a0) throws SQLException { throw unsupported(); }
    /**
     * Throws here, whereas the java.sql.ResultSet contract has getWarnings return null when there
     * are no warnings.
     */
    public SQLWarning getWarnings() throws SQLException { throw unsupported(); }
    public void insertRow() throws SQLException { throw unsupported(); }
    public boolean isAfterLast() throws SQLException { throw unsupported(); }
    public boolean isBeforeFirst() throws SQLException { throw unsupported(); }
    public boolean isFirst() throws SQLException { throw unsupported(); }
    public boolean isLast() throws SQLException { throw unsupported(); }
    /**
     * Throws here, whereas the java.sql.Wrapper contract has isWrapperFor answer true or false.
     */
    public boolean isWrapperFor(Class<?> a0) throws SQLException { throw unsupported(); }
    public boolean last() throws SQLException { throw unsupported(); }
    public void moveToCurrentRow() throws SQLException { throw unsupported(); }
    public void moveToInsertRow() throws SQLException { throw unsupported(); }
    public boolean previous() throws SQLException { throw unsupported(); }
    public void refreshRow() throws SQLException { throw unsupported(); }
    public boolean relative(int a0) throws SQLException { throw unsupported(); }
    public boolean rowDeleted() throws SQLException { throw unsupported(); }
    public boolean rowInserted() throws SQLException { throw unsupported(); }
    public boolean rowUpdated() throws SQLException { throw unsupported(); }
    public void setFetchDirection(int a0) throws SQLException { throw unsupported(); }
    public void setFetchSize(int a0) throws SQLException { throw unsupported(); }
    public <T> T unwrap(Class<T> a0) throws SQLException { throw unsupported(); }
    public void updateArray(String a0, Array a1) throws SQLException { throw unsupported(); }
    public void updateArray(int a0, Array a1) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(String a0, InputStream a1) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(String a0, InputStream a1, int a2) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(String a0, InputStream a1, long a2) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(int a0, InputStream a1) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(int a0, InputStream a1, int a2) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(int a0, InputStream a1, long a2) throws SQLException { throw unsupported(); }
    public void updateBigDecimal(String a0, BigDecimal a1) throws SQLException { throw unsupported(); }
    public void updateBigDecimal(int a0, BigDecimal a1) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(String a0, InputStream a1) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(String a0, InputStream a1, int a2) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(String a0, InputStream a1, long a2) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(int a0, InputStream a1) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(int a0, InputStream a1, int a2) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(int a0, InputStream a1, long a2) throws SQLException { throw unsupported(); }
    public void updateBlob(String a0, Blob a1) throws SQLException { throw unsupported(); }
    public void updateBlob(String a0, InputStream a1) throws SQLException { throw unsupported(); }
    public void updateBlob(String a0, InputStream a1, long a2) throws SQLException { throw unsupported(); }
    public void updateBlob(int a0, Blob a1) throws SQLException { throw unsupported(); }
    public void updateBlob(int a0, InputStream a1) throws SQLException { throw unsupported(); }
    public void updateBlob(int a0, InputStream a1, long a2) throws SQLException { throw unsupported(); }
    public void updateBoolean(String a0, boolean a1) throws SQLException { throw unsupported(); }
    public void updateBoolean(int a0, boolean a1) throws SQLException { throw unsupported(); }
    public void updateByte(String a0, byte a1) throws SQLException { throw unsupported(); }
    public void updateByte(int a0, byte a1) throws SQLException { throw unsupported(); }
    public void updateBytes(String a0, byte[] a1) throws SQLException { throw unsupported(); }
    public void updateBytes(int a0, byte[] a1) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(String a0, Reader a1) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(String a0, Reader a1, int a2) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(String a0, Reader a1, long a2) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(int a0, Reader a1) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(int a0, Reader a1, int a2) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(int a0, Reader a1, long a2) throws SQLException { throw unsupported(); }
    public void updateClob(String a0, Clob a1) throws SQLException { throw unsupported(); }
    public void updateClob(String a0, Reader a1) throws SQLException { throw unsupported(); }
    public void updateClob(String a0, Reader a1, long a2) throws SQLException { throw unsupported(); }
    public void updateClob(int a0, Clob a1) throws SQLException { throw unsupported(); }
    public void updateClob(int a0, Reader a1) throws SQLException { throw unsupported(); }
    public void updateClob(int a0, Reader a1, long a2) throws SQLException { throw unsupported(); }
    public void updateDate(String a0, Date a1) throws SQLException { throw unsupported(); }
    public void updateDate(int a0, Date a1) throws SQLException { throw unsupported(); }
    public void updateDouble(String a0, double a1) throws SQLException { throw unsupported(); }
    public void updateDouble(int a0, double a1) throws SQLException { throw unsupported(); }
    public void updateFloat(String a0, float a1) throws SQLException { throw unsupported(); }
    public void updateFloat(int a0, float a1) throws SQLException { throw unsupported(); }
    public void updateInt(String a0, int a1) throws SQLException { throw unsupported(); }
    public void updateInt(int a0, int a1) throws SQLException { throw unsupported(); }
    public void updateLong(String a0, long a1) throws SQLException { throw unsupported(); }
    public void updateLong(int a0, long a1) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(String a0, Reader a1) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(String a0, Reader a1, long a2) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(int a0, Reader a1) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(int a0, Reader a1, long a2) throws SQLException { throw unsupported(); }
    public void updateNClob(String a0, NClob a1) throws SQLException { throw unsupported(); }
    public void updateNClob(String a0, Reader a1) throws SQLException { throw unsupported(); }
    public void updateNClob(String a0, Reader a1, long a2) throws SQLException { throw unsupported(); }
    public void updateNClob(int a0, NClob a1) throws SQLException { throw unsupported(); }
    public void updateNClob(int a0, Reader a1) throws SQLException { throw unsupported(); }
    public void updateNClob(int a0, Reader a1, long a2) throws SQLException { throw unsupported(); }
    public void updateNString(String a0, String a1) throws SQLException { throw unsupported(); }
    public void updateNString(int a0, String a1) throws SQLException { throw unsupported(); }
    public void updateNull(String a0) throws SQLException { throw unsupported(); }
    public void updateNull(int a0) throws SQLException { throw unsupported(); }
    public void updateObject(String a0, Object a1) throws SQLException { throw unsupported(); }
    public void updateObject(String a0, Object a1, int a2) throws SQLException { throw unsupported(); }
    public void updateObject(int a0, Object a1) throws SQLException { throw unsupported(); }
    public void updateObject(int a0, Object a1, int a2) throws SQLException { throw unsupported(); }
    public void updateRef(String a0, Ref a1) throws SQLException { throw unsupported(); }
    public void updateRef(int a0, Ref a1) throws SQLException { throw unsupported(); }
    public void updateRow() throws SQLException { throw unsupported(); }
    public void updateRowId(String a0, RowId a1) throws SQLException { throw unsupported(); }
    public void updateRowId(int a0, RowId a1) throws SQLException { throw unsupported(); }
    public void updateSQLXML(String a0, SQLXML a1) throws SQLException { throw unsupported(); }
    public void updateSQLXML(int a0, SQLXML a1) throws SQLException { throw unsupported(); }
    public void updateShort(String a0, short a1) throws SQLException { throw unsupported(); }
    public void updateShort(int a0, short a1) throws SQLException { throw unsupported(); }
    public void updateString(String a0, String a1) throws SQLException { throw unsupported(); }
    public void updateString(int a0, String a1) throws SQLException { throw unsupported(); }
    public void updateTime(String a0, Time a1) throws SQLException { throw unsupported(); }
    public void updateTime(int a0, Time a1) throws SQLException { throw unsupported(); }
    public void updateTimestamp(String a0, Timestamp a1) throws SQLException { throw unsupported(); }
    public void updateTimestamp(int a0, Timestamp a1) throws SQLException { throw unsupported(); }
}
