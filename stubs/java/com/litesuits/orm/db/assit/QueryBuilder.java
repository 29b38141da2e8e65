package com.litesuits.orm.db.assit;

/**
 * Stand-in for the LiteOrm query builder (not served): the parts of one SELECT on a model's
 * table. The where text is SQL with '?' marks; its values are bound as parameters.
 */
public class QueryBuilder<T> {
    private final Class<T> claxx;
    private String[] columns;
    private String where;
    private Object[] whereArgs = new Object[0];
    private String order;
    private String limit;

    public QueryBuilder(Class<T> claxx) {
        this.claxx = claxx;
    }

    public Class<T> getQueryClass() {
        return claxx;
    }

    public QueryBuilder<T> columns(String[] columns) {
        this.columns = columns;
        return this;
    }

    public QueryBuilder<T> where(String where, Object[] whereArgs) {
        this.where = where;
        this.whereArgs = whereArgs == null ? new Object[0] : whereArgs;
        return this;
    }

    public QueryBuilder<T> setWhereEquals(String column, Object value) {
        return where(column + "=?", new Object[]{value});
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        return appendOrder(column + " ASC");
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        return appendOrder(column + " DESC");
    }

    private QueryBuilder<T> appendOrder(String part) {
        order = order == null ? part : order + ", " + part;
        return this;
    }

    public QueryBuilder<T> limit(String limit) {
        this.limit = limit;
        return this;
    }

    public String[] getColumns() {
        return columns;
    }

    public Object[] getWhereArgs() {
        return whereArgs;
    }

    /** SELECT on the given table, or SELECT COUNT(*) (no order or limit) when count is true. */
    public String createSql(String table, boolean count) {
        StringBuilder sb = new StringBuilder("SELECT ");
        if (count) {
            sb.append("COUNT(*)");
        } else if (columns == null || columns.length == 0) {
            sb.append('*');
        } else {
            for (int i = 0; i < columns.length; i++)
                sb.append(i == 0 ? "" : ", ").append('"').append(columns[i]).append('"');
        }
        sb.append(" FROM \"").append(table).append('"');
        if (where != null && where.trim().length() > 0)
            sb.append(" WHERE ").append(where);
        if (!count && order != null)
            sb.append(" ORDER BY ").append(order);
        if (!count && limit != null)
            sb.append(" LIMIT ").append(limit);
        return sb.toString();
    }
}
