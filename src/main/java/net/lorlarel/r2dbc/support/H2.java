/*
 * Built by R2dbc.of for Type.H2; it only forwards the client to Abstract.
 */
package net.lorlarel.r2dbc.support;

import org.springframework.data.r2dbc.core.DatabaseClient;

public class H2 extends Abstract {

    public H2(DatabaseClient databaseClient) {
        super(databaseClient);
    }

}
