/*
 * Built by R2dbc.of for Type.MYSQL; it only forwards the client to Abstract.
 */
package net.lorlarel.r2dbc.support;

import org.springframework.data.r2dbc.core.DatabaseClient;

public class Mysql extends Abstract {

    public Mysql(DatabaseClient databaseClient) {
        super(databaseClient);
    }

}
