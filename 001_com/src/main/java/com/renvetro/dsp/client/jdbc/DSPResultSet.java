/*
 * Serves a forward-only JDBC view of one DSPQueryResult, whose iterator and column list are taken
 * once in the constructor. next() moves the cursor and keeps four flags in step (onRow, rowNum,
 * afterLast, closed), and the position queries read those flags. Every getter, by index or by
 * label, goes through value(int) or value(String): they fetch the current row through
 * currentRow(), pick the column value by the row's shape, and record wasNull. The typed getters
 * then pass that raw value through a to* conversion helper or convert(). Getters need a successful
 * next() first and throw once close() has been called, while the update, LOB and scrolling members
 * refuse every call.
 */
package com.renvetro.dsp.client.jdbc;

import com.renvetro.dsp.client.core.DSPQueryResult;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Forward-only, read-only java.sql.ResultSet over a DSPQueryResult. Columns are the names of
 * the result's metadata (column 1 is the first name). A row is read as follows:
 * <ul>
 * <li>Object[] (a projection): column i is element i-1;</li>
 * <li>Map: column i is the entry of the column's name;</li>
 * <li>any other object (select * or count(*)): with at most one column the row itself is the
 * value of column 1; otherwise a column is the row's property of that name (getter getXxx/isXxx,
 * else the field).</li>
 * </ul>
 * By label, a Map row is read by key and a plain object row by property even when the label is
 * not among the metadata names. Numbers, booleans, dates and strings are converted the usual
 * JDBC way; updates, scrolling, streams other than character streams and LOB types throw
 * SQLFeatureNotSupportedException.
 */
public class DSPResultSet implements ResultSet {

    /**
     * Consumed only by next(); isBeforeFirst() and isLast() call hasNext() to look ahead without
     * moving, so the cursor can never return to an earlier row.
     */
    private final Iterator<Object> rows;
    /** Column names; may be null when the result has no metadata (e.g. no rows). */
    private final List<String> columns;
    /**
     * Built once from the same list as columns; columnOf() asks it for a match before it falls
     * back to its own case-insensitive scan.
     */
    private final DSPResultSetMetaData metaData;

    /**
     * Row object last returned by the iterator; it is null when off a row, and it can also be null
     * on a row if the result holds a null element.
     */
    private Object row;
    /**
     * Set only by a next() that found a row; cleared by a next() that runs off the end and by
     * close(). currentRow() refuses every read while it is false.
     */
    private boolean onRow = false;
    /** Number of rows read so far; the current row's number while onRow. */
    private int rowNum = 0;
    /**
     * Becomes true once next() finds no row and is never reset, because the cursor cannot move
     * back.
     */
    private boolean afterLast = false;
    /**
     * Overwritten by every value read, before any conversion, so getInt on a null column returns 0
     * with wasNull() true.
     */
    private boolean wasNull = false;
    /**
     * Set by close() and never cleared; checkClosed() turns it into an SQLException for the cursor
     * and getter methods.
     */
    private boolean closed = false;

    /**
     * Takes the result's iterator and metadata a single time; a null metadata list is passed to
     * DSPResultSetMetaData unchanged, and every index lookup then fails.
     */
    public DSPResultSet( DSPQueryResult result ) {
        this.rows = result.iterator();
        this.columns = result.getMetaData();
        this.metaData = new DSPResultSetMetaData( columns );
    }

    // ============================================================
    // Cursor
    // ============================================================

    @Override
    public boolean next() throws SQLException {
        // A closed set throws here instead of moving the iterator any further.
        checkClosed();
        if( rows.hasNext() ) {
            row = rows.next();
            onRow = true;
            // Counts rows read so far; getRow() reports it, and after the end it keeps the total,
            // which lets isAfterLast() tell an exhausted set from an empty one.
            rowNum++;
            return true;
        }
        // Past the end, the current row is dropped so currentRow() fails; further calls return
        // false again while the iterator stays empty.
        row = null;
        onRow = false;
        afterLast = true;
        return false;
    }

    @Override
    public void close() throws SQLException {
        // Does not reset rowNum or the iterator; methods that call checkClosed() throw from now
        // on, while isClosed(), wasNull() and the constant getters still answer.
        closed = true;
        row = null;
        onRow = false;
    }

    @Override
    public boolean isClosed() throws SQLException {
        return closed;
    }

    @Override
    public int getRow() throws SQLException {
        checkClosed();
        // Off a row the answer is 0, both before the first next() and after the last, as JDBC
        // requires.
        return onRow ? rowNum : 0;
    }

    @Override
    public boolean isBeforeFirst() throws SQLException {
        checkClosed();
        // True only with nothing read yet and a row waiting: over three rows a fresh set gives
        // rowNum 0, afterLast false and hasNext true, so true; an empty result gives false.
        return rowNum == 0 && !afterLast && rows.hasNext();
    }

    @Override
    public boolean isAfterLast() throws SQLException {
        checkClosed();
        // The rowNum check keeps an empty result from ever reporting after-last, since its first
        // next() sets afterLast with rowNum still 0.
        return afterLast && rowNum > 0;
    }

    @Override
    public boolean isFirst() throws SQLException {
        checkClosed();
        // Row number 1 while on a row is the first row; this never becomes true again, because
        // rowNum only grows.
        return onRow && rowNum == 1;
    }

    @Override
    public boolean isLast() throws SQLException {
        checkClosed();
        // The current row is last when the iterator has nothing more, which this finds by asking
        // hasNext() while the cursor stays put.
        return onRow && !rows.hasNext();
    }

    /**
     * Each scrolling move throws a plain SQLException from forwardOnly(), not
     * SQLFeatureNotSupportedException, and does not check whether the set is closed.
     */
    @Override
    public void beforeFirst() throws SQLException { throw forwardOnly(); }

    @Override
    public void afterLast() throws SQLException { throw forwardOnly(); }

    @Override
    public boolean first() throws SQLException { throw forwardOnly(); }

    @Override
    public boolean last() throws SQLException { throw forwardOnly(); }

    @Override
    public boolean absolute( int row ) throws SQLException { throw forwardOnly(); }

    @Override
    public boolean relative( int rows ) throws SQLException { throw forwardOnly(); }

    @Override
    public boolean previous() throws SQLException { throw forwardOnly(); }

    @Override
    public void setFetchDirection( int direction ) throws SQLException {
        // Only FETCH_FORWARD is accepted, and it changes nothing because getFetchDirection()
        // always answers forward.
        if( direction != FETCH_FORWARD ) throw forwardOnly();
    }

    @Override
    public int getFetchDirection() throws SQLException {
        return FETCH_FORWARD;
    }

    @Override
    public void setFetchSize( int rows ) throws SQLException {
        // rows come from the query result as they are; the hint is not used
        if( rows < 0 ) throw new SQLException( "Invalid fetch size: " + rows );
    }

    @Override
    public int getFetchSize() throws SQLException {
        // Zero is the JDBC value for no fetch-size hint, matching setFetchSize(), which only
        // validates its argument.
        return 0;
    }

    @Override
    public int getType() throws SQLException {
        return TYPE_FORWARD_ONLY;
    }

    @Override
    public int getConcurrency() throws SQLException {
        return CONCUR_READ_ONLY;
    }

    @Override
    public int getHoldability() throws SQLException {
        // A fixed answer; no transaction or connection state is consulted.
        return HOLD_CURSORS_OVER_COMMIT;
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        checkClosed();
        // Metadata can be read before the first next() and while off a row, because it depends
        // only on the column list.
        return metaData;
    }

    @Override
    public int findColumn( String columnLabel ) throws SQLException {
        checkClosed();
        // columnOf() returns -1 when the columns are null or no name matches; it never returns 0,
        // so this check turns every miss into an exception.
        int column = columnOf( columnLabel );
        if( column < 1 ) throw new SQLException( "Unknown column: " + columnLabel );
        return column;
    }

    @Override
    public Statement getStatement() throws SQLException {
        // built from a query result only; the statement is not known here
        return null;
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        return null;
    }

    @Override
    public void clearWarnings() throws SQLException {}

    @Override
    public String getCursorName() throws SQLException { throw unsupported(); }

    @Override
    public boolean wasNull() throws SQLException {
        // Reports the last value read through value(), so it keeps its answer across next() and
        // close() until the next read.
        return wasNull;
    }

    // ============================================================
    // Getters by index
    // ============================================================

    @Override
    public Object getObject( int columnIndex ) throws SQLException {
        // Returns the raw column value without conversion; a Map row yields null for a column its
        // map lacks, and wasNull is then true.
        return value( columnIndex );
    }

    @Override
    public Object getObject( int columnIndex, Map<String, Class<?>> map ) throws SQLException {
        // no user-defined SQL types: the mapping has nothing to apply to
        return value( columnIndex );
    }

    @Override
    public <T> T getObject( int columnIndex, Class<T> type ) throws SQLException {
        // convert() returns null unchanged and an instance of the requested class as is, and it
        // converts only to the String, wrapper, BigDecimal and SQL date-time classes it lists.
        return convert( value( columnIndex ), type );
    }

    @Override
    public String getString( int columnIndex ) throws SQLException {
        // Uses the value's own toString(), so a Date or a number is formatted by its class and not
        // by a JDBC rule.
        return toString( value( columnIndex ) );
    }

    @Override
    public String getNString( int columnIndex ) throws SQLException {
        return getString( columnIndex );
    }

    @Override
    public boolean getBoolean( int columnIndex ) throws SQLException {
        // A null value reads as false; numbers and the strings true, false, 1 and 0 are accepted,
        // and anything else throws.
        return toBoolean( value( columnIndex ) );
    }

    @Override
    public byte getByte( int columnIndex ) throws SQLException {
        Number n = toNumber( value( columnIndex ) );
        // Null reads as 0, and wider values are cut by Number.byteValue(): an Integer 300 gives
        // 44, its low eight bits.
        return n == null ? 0 : n.byteValue();
    }

    @Override
    public short getShort( int columnIndex ) throws SQLException {
        Number n = toNumber( value( columnIndex ) );
        return n == null ? 0 : n.shortValue();
    }

    @Override
    public int getInt( int columnIndex ) throws SQLException {
        Number n = toNumber( value( columnIndex ) );
        // intValue() drops fractions and high bits: a BigDecimal parsed from "3.9" gives 3, and a
        // Long of 4294967301 gives 5.
        return n == null ? 0 : n.intValue();
    }

    @Override
    public long getLong( int columnIndex ) throws SQLException {
        Number n = toNumber( value( columnIndex ) );
        return n == null ? 0 : n.longValue();
    }

    @Override
    public float getFloat( int columnIndex ) throws SQLException {
        Number n = toNumber( value( columnIndex ) );
        // A string value arrives as a BigDecimal, so "0.1" becomes the float nearest to one tenth.
        return n == null ? 0 : n.floatValue();
    }

    @Override
    public double getDouble( int columnIndex ) throws SQLException {
        Number n = toNumber( value( columnIndex ) );
        return n == null ? 0 : n.doubleValue();
    }

    @Override
    public BigDecimal getBigDecimal( int columnIndex ) throws SQLException {
        // Integral values become exact decimals, and doubles go through their shortest decimal
        // string; see toBigDecimal().
        return toBigDecimal( value( columnIndex ) );
    }

    @Override
    @Deprecated
    public BigDecimal getBigDecimal( int columnIndex, int scale ) throws SQLException {
        // HALF_UP rounding at the requested scale: 2.345 at scale 2 gives 2.35 and 2.344 gives
        // 2.34; a null value stays null.
        BigDecimal d = getBigDecimal( columnIndex );
        return d == null ? null : d.setScale( scale, RoundingMode.HALF_UP );
    }

    @Override
    public byte[] getBytes( int columnIndex ) throws SQLException {
        // Only a value that already is a byte array is returned; strings are not encoded, so any
        // other type throws.
        return toBytes( value( columnIndex ) );
    }

    @Override
    public Date getDate( int columnIndex ) throws SQLException {
        // A java.sql.Date passes unchanged, while other java.util.Date values and Calendars keep
        // their full millisecond instant, time of day included.
        return toDate( value( columnIndex ) );
    }

    @Override
    public Date getDate( int columnIndex, Calendar cal ) throws SQLException {
        // date values are already instants; the calendar is not needed
        return getDate( columnIndex );
    }

    @Override
    public Time getTime( int columnIndex ) throws SQLException {
        return toTime( value( columnIndex ) );
    }

    @Override
    public Time getTime( int columnIndex, Calendar cal ) throws SQLException {
        // The calendar is ignored, just as in the Date overload.
        return getTime( columnIndex );
    }

    @Override
    public Timestamp getTimestamp( int columnIndex ) throws SQLException {
        return toTimestamp( value( columnIndex ) );
    }

    @Override
    public Timestamp getTimestamp( int columnIndex, Calendar cal ) throws SQLException {
        return getTimestamp( columnIndex );
    }

    @Override
    public Reader getCharacterStream( int columnIndex ) throws SQLException {
        // Built on getString(), so the reader covers the whole string at once, and a null column
        // yields a null reader rather than an empty one.
        String s = getString( columnIndex );
        return s == null ? null : new StringReader( s );
    }

    @Override
    public Reader getNCharacterStream( int columnIndex ) throws SQLException {
        return getCharacterStream( columnIndex );
    }

    /**
     * Byte streams, LOBs, arrays, references, URLs, row ids and XML all throw
     * SQLFeatureNotSupportedException without reading the row.
     */
    @Override
    public InputStream getAsciiStream( int columnIndex ) throws SQLException { throw unsupported(); }

    @Override
    @Deprecated
    public InputStream getUnicodeStream( int columnIndex ) throws SQLException { throw unsupported(); }

    @Override
    public InputStream getBinaryStream( int columnIndex ) throws SQLException { throw unsupported(); }

    @Override
    public Ref getRef( int columnIndex ) throws SQLException { throw unsupported(); }

    @Override
    public Blob getBlob( int columnIndex ) throws SQLException { throw unsupported(); }

    @Override
    public Clob getClob( int columnIndex ) throws SQLException { throw unsupported(); }

    @Override
    public Array getArray( int columnIndex ) throws SQLException { throw unsupported(); }

    @Override
    public URL getURL( int columnIndex ) throws SQLException { throw unsupported(); }

    @Override
    public RowId getRowId( int columnIndex ) throws SQLException { throw unsupported(); }

    @Override
    public NClob getNClob( int columnIndex ) throws SQLException { throw unsupported(); }

    @Override
    public SQLXML getSQLXML( int columnIndex ) throws SQLException { throw unsupported(); }

    // ============================================================
    // Getters by label
    // ============================================================

    @Override
    public Object getObject( String columnLabel ) throws SQLException {
        // value(String) checks a Map row's keys before the metadata names, so labels outside the
        // metadata can still be read here.
        return value( columnLabel );
    }

    @Override
    public Object getObject( String columnLabel, Map<String, Class<?>> map ) throws SQLException {
        return value( columnLabel );
    }

    @Override
    public <T> T getObject( String columnLabel, Class<T> type ) throws SQLException {
        // Same conversion as the index form; only the way the raw value is found differs.
        return convert( value( columnLabel ), type );
    }

    @Override
    public String getString( String columnLabel ) throws SQLException {
        // Follows the same null handling as getString(int): a missing value gives null, not an
        // empty string.
        return toString( value( columnLabel ) );
    }

    @Override
    public String getNString( String columnLabel ) throws SQLException {
        return getString( columnLabel );
    }

    @Override
    public boolean getBoolean( String columnLabel ) throws SQLException {
        return toBoolean( value( columnLabel ) );
    }

    @Override
    public byte getByte( String columnLabel ) throws SQLException {
        // The label getters repeat the index forms: null reads as 0, and narrowing cuts the value
        // in the same way.
        Number n = toNumber( value( columnLabel ) );
        return n == null ? 0 : n.byteValue();
    }

    @Override
    public short getShort( String columnLabel ) throws SQLException {
        Number n = toNumber( value( columnLabel ) );
        return n == null ? 0 : n.shortValue();
    }

    @Override
    public int getInt( String columnLabel ) throws SQLException {
        Number n = toNumber( value( columnLabel ) );
        return n == null ? 0 : n.intValue();
    }

    @Override
    public long getLong( String columnLabel ) throws SQLException {
        Number n = toNumber( value( columnLabel ) );
        return n == null ? 0 : n.longValue();
    }

    @Override
    public float getFloat( String columnLabel ) throws SQLException {
        Number n = toNumber( value( columnLabel ) );
        return n == null ? 0 : n.floatValue();
    }

    @Override
    public double getDouble( String columnLabel ) throws SQLException {
        Number n = toNumber( value( columnLabel ) );
        return n == null ? 0 : n.doubleValue();
    }

    @Override
    public BigDecimal getBigDecimal( String columnLabel ) throws SQLException {
        return toBigDecimal( value( columnLabel ) );
    }

    @Override
    @Deprecated
    public BigDecimal getBigDecimal( String columnLabel, int scale ) throws SQLException {
        // Same HALF_UP rescaling as the index overload, applied to the value found by label.
        BigDecimal d = getBigDecimal( columnLabel );
        return d == null ? null : d.setScale( scale, RoundingMode.HALF_UP );
    }

    @Override
    public byte[] getBytes( String columnLabel ) throws SQLException {
        return toBytes( value( columnLabel ) );
    }

    @Override
    public Date getDate( String columnLabel ) throws SQLException {
        return toDate( value( columnLabel ) );
    }

    @Override
    public Date getDate( String columnLabel, Calendar cal ) throws SQLException {
        return getDate( columnLabel );
    }

    @Override
    public Time getTime( String columnLabel ) throws SQLException {
        return toTime( value( columnLabel ) );
    }

    @Override
    public Time getTime( String columnLabel, Calendar cal ) throws SQLException {
        return getTime( columnLabel );
    }

    @Override
    public Timestamp getTimestamp( String columnLabel ) throws SQLException {
        return toTimestamp( value( columnLabel ) );
    }

    @Override
    public Timestamp getTimestamp( String columnLabel, Calendar cal ) throws SQLException {
        return getTimestamp( columnLabel );
    }

    @Override
    public Reader getCharacterStream( String columnLabel ) throws SQLException {
        // As in the index form, the reader holds the whole string, and a null column gives a null
        // reader.
        String s = getString( columnLabel );
        return s == null ? null : new StringReader( s );
    }

    @Override
    public Reader getNCharacterStream( String columnLabel ) throws SQLException {
        return getCharacterStream( columnLabel );
    }

    @Override
    public InputStream getAsciiStream( String columnLabel ) throws SQLException { throw unsupported(); }

    @Override
    @Deprecated
    public InputStream getUnicodeStream( String columnLabel ) throws SQLException { throw unsupported(); }

    @Override
    public InputStream getBinaryStream( String columnLabel ) throws SQLException { throw unsupported(); }

    @Override
    public Ref getRef( String columnLabel ) throws SQLException { throw unsupported(); }

    @Override
    public Blob getBlob( String columnLabel ) throws SQLException { throw unsupported(); }

    @Override
    public Clob getClob( String columnLabel ) throws SQLException { throw unsupported(); }

    @Override
    public Array getArray( String columnLabel ) throws SQLException { throw unsupported(); }

    @Override
    public URL getURL( String columnLabel ) throws SQLException { throw unsupported(); }

    @Override
    public RowId getRowId( String columnLabel ) throws SQLException { throw unsupported(); }

    @Override
    public NClob getNClob( String columnLabel ) throws SQLException { throw unsupported(); }

    @Override
    public SQLXML getSQLXML( String columnLabel ) throws SQLException { throw unsupported(); }

    // ============================================================
    // Updates: the result set is read-only
    // ============================================================

    @Override
    public boolean rowUpdated() throws SQLException {
        // Rows can never change through this set, so all three row-state queries answer false,
        // even after close.
        return false;
    }

    @Override
    public boolean rowInserted() throws SQLException {
        return false;
    }

    @Override
    public boolean rowDeleted() throws SQLException {
        return false;
    }

    /**
     * Row editing and the insert row are refused with SQLFeatureNotSupportedException, whatever
     * the cursor position.
     */
    @Override
    public void insertRow() throws SQLException { throw unsupported(); }

    @Override
    public void deleteRow() throws SQLException { throw unsupported(); }

    @Override
    public void refreshRow() throws SQLException { throw unsupported(); }

    @Override
    public void cancelRowUpdates() throws SQLException { throw unsupported(); }

    @Override
    public void moveToInsertRow() throws SQLException { throw unsupported(); }

    @Override
    public void moveToCurrentRow() throws SQLException { throw unsupported(); }

    // update<Type> members

    @Override
    public void updateNull( int columnIndex ) throws SQLException { throw unsupported(); }

    /**
     * Every update method throws SQLFeatureNotSupportedException at once, without checking the
     * column, the cursor or whether the set is closed.
     */
    @Override
    public void updateBoolean( int columnIndex, boolean x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateByte( int columnIndex, byte x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateShort( int columnIndex, short x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateInt( int columnIndex, int x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateLong( int columnIndex, long x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateFloat( int columnIndex, float x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateDouble( int columnIndex, double x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateBigDecimal( int columnIndex, BigDecimal x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateString( int columnIndex, String x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateBytes( int columnIndex, byte[] x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateDate( int columnIndex, Date x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateTime( int columnIndex, Time x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateTimestamp( int columnIndex, Timestamp x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateAsciiStream( int columnIndex, InputStream x, int length ) throws SQLException { throw unsupported(); }

    @Override
    public void updateBinaryStream( int columnIndex, InputStream x, int length ) throws SQLException { throw unsupported(); }

    @Override
    public void updateCharacterStream( int columnIndex, Reader x, int length ) throws SQLException { throw unsupported(); }

    @Override
    public void updateObject( int columnIndex, Object x, int scaleOrLength ) throws SQLException { throw unsupported(); }

    @Override
    public void updateObject( int columnIndex, Object x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateNull( String columnLabel ) throws SQLException { throw unsupported(); }

    @Override
    public void updateBoolean( String columnLabel, boolean x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateByte( String columnLabel, byte x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateShort( String columnLabel, short x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateInt( String columnLabel, int x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateLong( String columnLabel, long x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateFloat( String columnLabel, float x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateDouble( String columnLabel, double x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateBigDecimal( String columnLabel, BigDecimal x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateString( String columnLabel, String x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateBytes( String columnLabel, byte[] x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateDate( String columnLabel, Date x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateTime( String columnLabel, Time x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateTimestamp( String columnLabel, Timestamp x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateAsciiStream( String columnLabel, InputStream x, int length ) throws SQLException { throw unsupported(); }

    @Override
    public void updateBinaryStream( String columnLabel, InputStream x, int length ) throws SQLException { throw unsupported(); }

    @Override
    public void updateCharacterStream( String columnLabel, Reader x, int length ) throws SQLException { throw unsupported(); }

    @Override
    public void updateObject( String columnLabel, Object x, int scaleOrLength ) throws SQLException { throw unsupported(); }

    @Override
    public void updateObject( String columnLabel, Object x ) throws SQLException { throw unsupported(); }

    /**
     * Refused like the other update methods; nothing can ever be pending, so there is nothing to
     * write.
     */
    @Override
    public void updateRow() throws SQLException { throw unsupported(); }

    @Override
    public void updateRef( int columnIndex, Ref x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateRef( String columnLabel, Ref x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateBlob( int columnIndex, Blob x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateBlob( String columnLabel, Blob x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateClob( int columnIndex, Clob x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateClob( String columnLabel, Clob x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateArray( int columnIndex, Array x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateArray( String columnLabel, Array x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateRowId( int columnIndex, RowId x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateRowId( String columnLabel, RowId x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateNString( int columnIndex, String x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateNString( String columnLabel, String x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateNClob( int columnIndex, NClob x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateNClob( String columnLabel, NClob x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateSQLXML( int columnIndex, SQLXML x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateSQLXML( String columnLabel, SQLXML x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateNCharacterStream( int columnIndex, Reader x, long length ) throws SQLException { throw unsupported(); }

    @Override
    public void updateNCharacterStream( String columnLabel, Reader x, long length ) throws SQLException { throw unsupported(); }

    @Override
    public void updateAsciiStream( int columnIndex, InputStream x, long length ) throws SQLException { throw unsupported(); }

    @Override
    public void updateBinaryStream( int columnIndex, InputStream x, long length ) throws SQLException { throw unsupported(); }

    @Override
    public void updateCharacterStream( int columnIndex, Reader x, long length ) throws SQLException { throw unsupported(); }

    @Override
    public void updateAsciiStream( String columnLabel, InputStream x, long length ) throws SQLException { throw unsupported(); }

    @Override
    public void updateBinaryStream( String columnLabel, InputStream x, long length ) throws SQLException { throw unsupported(); }

    @Override
    public void updateCharacterStream( String columnLabel, Reader x, long length ) throws SQLException { throw unsupported(); }

    @Override
    public void updateBlob( int columnIndex, InputStream x, long length ) throws SQLException { throw unsupported(); }

    @Override
    public void updateBlob( String columnLabel, InputStream x, long length ) throws SQLException { throw unsupported(); }

    @Override
    public void updateClob( int columnIndex, Reader x, long length ) throws SQLException { throw unsupported(); }

    @Override
    public void updateClob( String columnLabel, Reader x, long length ) throws SQLException { throw unsupported(); }

    @Override
    public void updateNClob( int columnIndex, Reader x, long length ) throws SQLException { throw unsupported(); }

    @Override
    public void updateNClob( String columnLabel, Reader x, long length ) throws SQLException { throw unsupported(); }

    @Override
    public void updateNCharacterStream( int columnIndex, Reader x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateNCharacterStream( String columnLabel, Reader x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateAsciiStream( int columnIndex, InputStream x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateBinaryStream( int columnIndex, InputStream x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateCharacterStream( int columnIndex, Reader x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateAsciiStream( String columnLabel, InputStream x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateBinaryStream( String columnLabel, InputStream x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateCharacterStream( String columnLabel, Reader x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateBlob( int columnIndex, InputStream x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateBlob( String columnLabel, InputStream x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateClob( int columnIndex, Reader x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateClob( String columnLabel, Reader x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateNClob( int columnIndex, Reader x ) throws SQLException { throw unsupported(); }

    @Override
    public void updateNClob( String columnLabel, Reader x ) throws SQLException { throw unsupported(); }

    // ============================================================
    // Wrapper
    // ============================================================

    @Override
    public boolean isWrapperFor( Class<?> iface ) throws SQLException {
        // No delegate is wrapped, so the answer is true only for types this object itself
        // implements, such as ResultSet.
        return iface.isInstance( this );
    }

    @Override
    public <T> T unwrap( Class<T> iface ) throws SQLException {
        // Unwraps only to this object itself; any other interface throws, which matches the answer
        // isWrapperFor() gives.
        if( iface.isInstance( this ) ) { return iface.cast( this ); }
        throw new SQLException( "Not a wrapper for " + iface.getName() );
    }

    // ============================================================
    // Reading values of the current row
    // ============================================================

    private void checkClosed() throws SQLException {
        // Every cursor move and value read starts here, so a closed set fails before any state
        // changes.
        if( closed ) throw new SQLException( "ResultSet is closed" );
    }

    private Object currentRow() throws SQLException {
        checkClosed();
        // Fails before the first next(), after the end, and after close(), where the closed
        // message takes precedence.
        if( !onRow ) throw new SQLException( "No current row" );
        return row;
    }

    private String columnName( int columnIndex ) throws SQLException {
        // With null metadata every index is out of range; indexes are 1-based, so index 1 maps to
        // element 0.
        if( columns == null || columnIndex < 1 || columnIndex > columns.size() ) {
            throw new SQLException( "Invalid column index: " + columnIndex );
        }
        return columns.get( columnIndex - 1 );
    }

    /**
     * @return the 1-based position of the label among the column names (exact match first, then
     *         ignoring case), -1 if none
     */
    private int columnOf( String columnLabel ) {
        if( columns == null ) return -1;
        // The metadata lookup is tried first; only when it finds no positive position does the
        // case-insensitive scan below run.
        int column = metaData.getColumn( columnLabel );
        if( column > 0 ) return column;
        // Scans the names in column order and takes the first one equal to the label when case is
        // ignored: for columns "id" and "ID", a label "Id" gives 1.
        for( int i = 0; i < columns.size(); i++ ) {
            if( columns.get( i ).equalsIgnoreCase( columnLabel ) ) return i + 1;
        }
        return -1;
    }

    private Object value( int columnIndex ) throws SQLException {
        Object r = currentRow();
        Object v;
        // A projection row is bounded by its own length, not the metadata count, so it can be read
        // at an index the metadata does not list.
        if( r instanceof Object[] ) {
            Object[] values = (Object[]) r;
            if( columnIndex < 1 || columnIndex > values.length ) {
                throw new SQLException( "Invalid column index: " + columnIndex );
            }
            v = values[columnIndex - 1];
        }
        else if( r instanceof Map ) {
            // The index must name a metadata column, and a key absent from the map yields null
            // rather than an error.
            v = ( (Map<?, ?>) r ).get( columnName( columnIndex ) );
        }
        else if( columnIndex == 1 && ( columns == null || columns.size() <= 1 ) ) {
            // select * or count(*): the row is the single value
            v = r;
        }
        else {
            // Object rows with several columns go through the column's name; columnName() rejects
            // indexes outside the metadata, and property() rejects unknown names.
            v = property( r, columnName( columnIndex ) );
        }
        // Recorded for the raw value before any conversion, so a string "0" is not null while a
        // missing map entry is.
        wasNull = v == null;
        return v;
    }

    private Object value( String columnLabel ) throws SQLException {
        Object r = currentRow();
        Object v;
        // An exact key present in the map wins, even if it is not a metadata name; a map with an
        // entry for "total" answers the label "total" with no column lookup.
        if( r instanceof Map && ( (Map<?, ?>) r ).containsKey( columnLabel ) ) {
            v = ( (Map<?, ?>) r ).get( columnLabel );
        }
        else {
            int column = columnOf( columnLabel );
            if( column > 0 ) {
                // value(int) sets wasNull itself, so the result is returned at once.
                return value( column );
            }
            // A null row, an array row or a map row cannot be searched by name, so an unmatched
            // label fails here; only other objects fall through to their properties.
            if( r == null || r instanceof Object[] || r instanceof Map ) {
                throw new SQLException( "Unknown column: " + columnLabel );
            }
            // Reached only for an object row and a label outside the metadata, which is read as a
            // property name.
            v = property( r, columnLabel );
        }
        wasNull = v == null;
        return v;
    }

    /**
     * Reads a property of an object row: getter getXxx() or isXxx(), else a field of that name.
     */
    private static Object property( Object bean, String name ) throws SQLException {
        // Reached through value(int) when an object row is null and the metadata has several
        // columns; every column then reads as null.
        if( bean == null ) return null;
        Class<?> cls = bean.getClass();
        // Only the first character is raised: "amount" yields getAmount and isAmount, while an
        // empty name stays empty and yields just get and is.
        String cap = name.isEmpty() ? name : Character.toUpperCase( name.charAt( 0 ) ) + name.substring( 1 );
        try {
            // getMethod finds only public, parameterless methods, inherited ones included; the get
            // form is tried first, so it wins when both forms exist.
            for( String prefix : new String[] { "get", "is" } ) {
                try {
                    Method getter = cls.getMethod( prefix + cap );
                    // An is-getter is accepted whatever its return type; the result is returned
                    // unconverted.
                    return getter.invoke( bean );
                }
                catch( NoSuchMethodException e ) {
                    // try the next form
                }
            }
            // Walks from the row's own class up through its superclasses, so a field declared in
            // the most specific class wins over any hidden field above it.
            for( Class<?> c = cls; c != null; c = c.getSuperclass() ) {
                try {
                    Field field = c.getDeclaredField( name );
                    // Opens private fields for reading; if access is refused, the general catch
                    // below wraps that into an SQLException.
                    field.setAccessible( true );
                    return field.get( bean );
                }
                catch( NoSuchFieldException e ) {
                    // look in the superclass
                }
            }
        }
        catch( InvocationTargetException e ) {
            // The getter's own exception becomes the cause, not the reflection wrapper, so callers
            // see what the property method actually threw.
            throw new SQLException( "Cannot read " + name + " of " + cls.getName(), e.getCause() );
        }
        catch( Exception e ) {
            throw new SQLException( "Cannot read " + name + " of " + cls.getName(), e );
        }
        // Reached only when neither getter form nor any field in the class chain matches the name.
        throw new SQLException( "Unknown column: " + name + " (no such property in " + cls.getName() + ")" );
    }

    // ============================================================
    // Conversions
    // ============================================================

    private static String toString( Object v ) {
        return v == null ? null : v.toString();
    }

    private static boolean toBoolean( Object v ) throws SQLException {
        if( v == null ) return false;
        if( v instanceof Boolean ) return (Boolean) v;
        // Any nonzero number is true: 0.5 and -1 both give true, and only an exact zero gives
        // false.
        if( v instanceof Number ) return ( (Number) v ).doubleValue() != 0;
        // Strings are trimmed and matched ignoring case for true and false: " TRUE " gives true
        // and "0" false, while "yes" throws.
        String s = v.toString().trim();
        if( s.equalsIgnoreCase( "true" ) || s.equals( "1" ) ) return true;
        if( s.equalsIgnoreCase( "false" ) || s.equals( "0" ) ) return false;
        throw cannotConvert( v, "boolean" );
    }

    private static Number toNumber( Object v ) throws SQLException {
        // Numbers pass through unchanged, so the caller's narrowing decides any truncation.
        if( v == null || v instanceof Number ) return (Number) v;
        // Booleans count as 1 and 0, and a Character is its code: 'A' gives 65.
        if( v instanceof Boolean ) return (Boolean) v ? 1 : 0;
        if( v instanceof Character ) return (int) (Character) v;
        try {
            // Other values are parsed from their trimmed string as a BigDecimal: " 12.50 " gives
            // 12.50 and "1e3" gives 1E+3; anything unparsable throws cannotConvert.
            return new BigDecimal( v.toString().trim() );
        }
        catch( NumberFormatException e ) {
            throw cannotConvert( v, "number" );
        }
    }

    private static BigDecimal toBigDecimal( Object v ) throws SQLException {
        if( v == null || v instanceof BigDecimal ) return (BigDecimal) v;
        // BigInteger converts exactly at scale 0.
        if( v instanceof BigInteger ) return new BigDecimal( (BigInteger) v );
        if( v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte ) {
            // The four integral wrappers widen to long and convert exactly at scale 0, so 42 gives
            // 42 and not 42.0.
            return BigDecimal.valueOf( ( (Number) v ).longValue() );
        }
        Number n = toNumber( v );
        try {
            // Doubles and floats go through their decimal string, so 0.1 gives exactly 0.1 instead
            // of its long binary expansion; NaN and Infinity fail to parse and throw.
            return n instanceof BigDecimal ? (BigDecimal) n : new BigDecimal( n.toString() );
        }
        catch( NumberFormatException e ) {
            throw cannotConvert( v, "BigDecimal" );
        }
    }

    private static byte[] toBytes( Object v ) throws SQLException {
        // Only an existing byte array passes; a string is not encoded, so it throws.
        if( v == null || v instanceof byte[] ) return (byte[]) v;
        throw cannotConvert( v, "byte[]" );
    }

    private static Date toDate( Object v ) throws SQLException {
        // java.sql.Date is checked first because it is also a java.util.Date and needs no copy.
        if( v == null || v instanceof Date ) return (Date) v;
        // Covers Timestamp, Time and plain java.util.Date alike; the new Date keeps all the
        // milliseconds, time of day included.
        if( v instanceof java.util.Date ) return new Date( ( (java.util.Date) v ).getTime() );
        if( v instanceof Calendar ) return new Date( ( (Calendar) v ).getTimeInMillis() );
        try {
            // Other values must be text in the yyyy-[m]m-[d]d form that Date.valueOf accepts;
            // anything else is reported through cannotConvert.
            return Date.valueOf( v.toString().trim() );
        }
        catch( IllegalArgumentException e ) {
            throw cannotConvert( v, "Date" );
        }
    }

    private static Time toTime( Object v ) throws SQLException {
        if( v == null || v instanceof Time ) return (Time) v;
        // As in toDate(), any java.util.Date keeps its full instant; its date part is kept inside
        // the Time's milliseconds.
        if( v instanceof java.util.Date ) return new Time( ( (java.util.Date) v ).getTime() );
        if( v instanceof Calendar ) return new Time( ( (Calendar) v ).getTimeInMillis() );
        try {
            // Text must be in the hh:mm:ss form of Time.valueOf; fractions of a second are
            // rejected.
            return Time.valueOf( v.toString().trim() );
        }
        catch( IllegalArgumentException e ) {
            throw cannotConvert( v, "Time" );
        }
    }

    private static Timestamp toTimestamp( Object v ) throws SQLException {
        if( v == null || v instanceof Timestamp ) return (Timestamp) v;
        if( v instanceof java.util.Date ) return new Timestamp( ( (java.util.Date) v ).getTime() );
        if( v instanceof Calendar ) return new Timestamp( ( (Calendar) v ).getTimeInMillis() );
        try {
            // Text must match Timestamp.valueOf, with date, time and an optional fraction of up to
            // nine digits.
            return Timestamp.valueOf( v.toString().trim() );
        }
        catch( IllegalArgumentException e ) {
            throw cannotConvert( v, "Timestamp" );
        }
    }

    private static <T> T convert( Object v, Class<T> type ) throws SQLException {
        // type.cast(null) is null, so a null value returns null for any type without touching the
        // conversions.
        if( v == null || type.isInstance( v ) ) return type.cast( v );
        Object c;
        // Targets are matched by exact class, so an unlisted type such as java.util.Date reaches
        // cannotConvert even when the value could be turned into one.
        if( type == String.class ) c = v.toString();
        else if( type == Boolean.class ) c = toBoolean( v );
        else if( type == Byte.class ) c = toNumber( v ).byteValue();
        else if( type == Short.class ) c = toNumber( v ).shortValue();
        else if( type == Integer.class ) c = toNumber( v ).intValue();
        else if( type == Long.class ) c = toNumber( v ).longValue();
        else if( type == Float.class ) c = toNumber( v ).floatValue();
        else if( type == Double.class ) c = toNumber( v ).doubleValue();
        else if( type == BigDecimal.class ) c = toBigDecimal( v );
        else if( type == Date.class ) c = toDate( v );
        else if( type == Time.class ) c = toTime( v );
        else if( type == Timestamp.class ) c = toTimestamp( v );
        else throw cannotConvert( v, type.getName() );
        // The cast cannot fail, because each branch above builds a value of exactly the requested
        // wrapper or SQL class.
        return type.cast( c );
    }

    private static SQLException cannotConvert( Object v, String target ) {
        // Each caller passes a non-null value, so reading its class here cannot itself throw; the
        // message names the class, the value and the target.
        return new SQLException( "Cannot convert " + v.getClass().getName() + " value '" + v + "' to " + target );
    }

    private static SQLFeatureNotSupportedException unsupported() {
        // Each unsupported member creates a new exception, so every stack trace shows the call
        // that was refused.
        return new SQLFeatureNotSupportedException( "Not supported by DSPResultSet" );
    }

    private static SQLException forwardOnly() {
        // A plain SQLException, unlike unsupported(), so callers can tell a scrolling attempt
        // apart from a missing feature.
        return new SQLException( "DSPResultSet is forward only" );
    }
}
