// Stands in for xUtils 2 (com.lidroid.xutils), which no Maven repository serves: a query on the
// table of a model class, with one condition whose value is passed as a parameter.
package com.lidroid.xutils.db.sqlite;

import java.util.Arrays;
import java.util.List;

public class Selector {

    private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", ">", "<=", ">=", "LIKE");
    private final Class<?> entityType;
    private String whereColumn;
    private String whereOp;
    private Object whereValue;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * There is no and/or here; xUtils's Selector chains further conditions with them.
     */
    public Selector where(String column, String op, Object value) {
        String o = op == null ? "" : op.trim().toUpperCase();
        if (!OPERATORS.contains(o)) {
            throw new IllegalArgumentException("operator not allowed: " + op);
        }
        whereColumn = column;
        whereOp = o;
        whereValue = value;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String getWhereColumn() {
        return whereColumn;
    }

    public String getWhereOp() {
        return whereOp;
    }

    public Object getWhereValue() {
        return whereValue;
    }
}
