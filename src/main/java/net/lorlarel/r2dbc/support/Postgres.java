/*
 * Built by R2dbc.of for Type.PG; it only forwards the client to Abstract.
 */
package net.lorlarel.r2dbc.support;

import org.springframework.data.r2dbc.core.DatabaseClient;

public class Postgres extends Abstract {

    public Postgres(DatabaseClient databaseClient) {
        super(databaseClient);
    }

}
