/*
 * Lists the database kinds that R2dbc.of can build an implementation for.
 */
package net.lorlarel.r2dbc;

public enum Type {

    MYSQL, PG, H2, MSSQL;

}
