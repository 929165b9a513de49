/*
 * Built by R2dbc.of for Type.MSSQL; it only forwards the client to Abstract.
 */
package net.lorlarel.r2dbc.support;

import org.springframework.data.r2dbc.core.DatabaseClient;

public class Mssql extends Abstract {

    public Mssql(DatabaseClient databaseClient) {
        super(databaseClient);
    }

}
