/*
 * Adapts a plain list of column names to JDBC result-set metadata. Column positions are 1-based
 * over that list. Type information is fixed rather than read from the data: every column reports
 * `Object` as its class, is case sensitive, read-only and not writable. Catalog, schema, table,
 * precision, scale and similar properties throw `UnsupportedOperationException` instead of
 * `SQLException`.
 */
package com.renvetro.dsp.client.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

/**
 * This class implements java.sql.ResultSetMetaData,
 * gives a general view of the result
 */
public class DSPResultSetMetaData implements ResultSetMetaData {

    /**
     * Column names in result order; the list passed to the constructor is kept by reference, so
     * later changes to it show up here. May be null, which `getColumnCount` and `getColumn` treat
     * as no columns.
     */
    private List<String> meta;

    /**
     * @param meta
     *            table header infos
     */
    public DSPResultSetMetaData(List<String> meta) { this.meta = meta; }

    /**
     * Find column by name
     * 
     * @param name
     *            of the column
     * 
     * @return the column position starting from 1, -1 if not found
     */
    public int getColumn( String name ) {
        // Position counter kept alongside the for-each loop, because a list iterator has no index;
        // it starts at 1 to match JDBC numbering.
        int i = 1;
        if( meta == null ) { return -1; }

        for( String columnName : meta ) {
            // Exact, case-sensitive match; with duplicate names the first one wins, e.g. in
            // ["id","name","id"] "id" gives 1.
            if( columnName.equals( name ) ) return i;
            i++;
        }

        return -1;
    }

    @Override
    public String getCatalogName( int column ) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getColumnClassName( int column ) throws SQLException {
        // Callers get no specific Java type, so values must be handled as plain objects.
        return Object.class.getName();
    }

    @Override
    public int getColumnCount() throws SQLException {
        // A missing list means zero columns rather than an error.
        if( meta == null ) { return 0; }
        return meta.size();
    }

    @Override
    public int getColumnDisplaySize( int column ) throws SQLException {
        // Fixed width, not measured from the data.
        return 20;
    }

    @Override
    public String getColumnLabel( int column ) throws SQLException {
        // Labels and names are the same value here.
        return getColumnName( column );
    }

    @Override
    public String getColumnName( int column ) throws SQLException {
        // Converts the 1-based JDBC index to the list index, so column 1 reads element 0. Unlike
        // `getColumnCount`, this needs a non-null list.
        return meta.get( --column );
    }

    @Override
    public int getColumnType( int column ) throws SQLException {
        return -1;
    }

    @Override
    public String getColumnTypeName( int column ) throws SQLException {
        return "";
    }

    @Override
    public int getPrecision( int column ) throws SQLException {
        throw new UnsupportedOperationException("int getPrecision(int column) method is not supported currently");
    }

    @Override
    public int getScale( int column ) throws SQLException {
        throw new UnsupportedOperationException("int getScale(int column) method is not supported currently");
    }

    @Override
    public String getSchemaName( int column ) throws SQLException {
        throw new UnsupportedOperationException("String getSchemaName(int column) method is not supported currently");
    }

    @Override
    public String getTableName( int column ) throws SQLException {
        throw new UnsupportedOperationException("tring getTableName(int column) method is not supported currently");
    }

    @Override
    public boolean isAutoIncrement( int column ) throws SQLException {
        throw new UnsupportedOperationException("boolean isAutoIncrement(int column) method is not supported currently");
    }

    @Override
    public boolean isCaseSensitive( int column ) throws SQLException {
        return true;
    }

    @Override
    public boolean isCurrency( int column ) throws SQLException {
        throw new UnsupportedOperationException("boolean isCurrency(int column) method is not supported currently");
    }

    @Override
    public boolean isDefinitelyWritable( int column ) throws SQLException {
        throw new UnsupportedOperationException("boolean isDefinitelyWritable(int column) method is not supported currently");
    }

    @Override
    public int isNullable( int column ) throws SQLException {
        throw new UnsupportedOperationException("int isNullable(int column) method is not supported currently");
    }

    @Override
    public boolean isReadOnly( int column ) throws SQLException {
        return true;
    }

    @Override
    public boolean isSearchable( int column ) throws SQLException {
        throw new UnsupportedOperationException("boolean isSearchable(int column) method is not supported currently");
    }

    @Override
    public boolean isSigned( int column ) throws SQLException {
        throw new UnsupportedOperationException("boolean isSigned(int column) method is not supported currently");
    }

    @Override
    public boolean isWritable( int column ) throws SQLException {
        return false;
    }

    @Override
    public boolean isWrapperFor( Class<?> iface ) throws SQLException {
        // True only when this object itself is an instance of `iface`; there is no wrapped
        // delegate.
        return iface.isInstance( this );
    }

    @Override
    public <T> T unwrap( Class<T> iface ) throws SQLException {
        // `unwrap` gives back this object cast to `iface`, and throws `SQLException` otherwise.
        if( iface.isInstance( this ) ) { return iface.cast( this ); }
        throw new SQLException( "Not a wrapper for " + iface.getName() );
    }
}
