/*
 * Declares a reactive data-access contract over Spring's DatabaseClient: entity operations (count,
 * exists, save, find, delete) plus raw SQL select, update and execute with positional arguments.
 * The static factory of picks an implementation by Type, and each shown implementation only passes
 * the client to its parent class.
 */
package net.lorlarel.r2dbc;

import java.util.List;

import lombok.NonNull;

import net.lorlarel.r2dbc.exception.R2dbcException;
import net.lorlarel.r2dbc.support.H2;
import net.lorlarel.r2dbc.support.Mssql;
import net.lorlarel.r2dbc.support.Mysql;
import net.lorlarel.r2dbc.support.Postgres;

import org.springframework.data.r2dbc.core.DatabaseClient;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface R2dbc {

    <T> Mono<Long> count(Class<T> clazz);

    <T> Mono<Boolean> existsById(Class<T> clazz, @NonNull Object id);

    <T> Mono<T> save(T entity);

    <T> Mono<T> findById(Class<T> clazz, @NonNull Object id);

    <T> Flux<T> findAll(Class<T> clazz);

    <T> Mono<Boolean> delete(@NonNull T entity);

    <T> Mono<Integer> deleteAll(List<T> list);

    <T> Mono<Boolean> deleteById(Class<T> clazz, @NonNull Object id);

    <T> Mono<Integer> deleteAll(Class<T> clazz);

    <T> Flux<T> select(Class<T> resultClass, String sql, Object... args);

    Mono<Integer> update(String sql, Object... args);

    DatabaseClient.GenericExecuteSpec execute(String sql, Object... args);

    static R2dbc of(DatabaseClient databaseClient, Type type) {
        switch (type) {
            case MYSQL:
                return new Mysql(databaseClient);
            case PG:
                return new Postgres(databaseClient);
            case MSSQL:
                return new Mssql(databaseClient);
            case H2:
                return new H2(databaseClient);
            default:
                // Every current Type constant has a case, so this branch is reached only if a
                // constant is added without one; a null type throws NullPointerException at the
                // switch instead.
                throw new R2dbcException("R2dbc: invalid type " + type + ".");
        }
    }

}
