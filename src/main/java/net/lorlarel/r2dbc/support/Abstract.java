/*
 * Implements generic CRUD on top of a DatabaseClient by building SQL from an entity's simple class
 * name and its fields annotated with Column. The private helpers at the bottom collect the
 * annotated fields, map them to column names, and turn them into SQL fragments and argument
 * arrays. Every statement goes through execute, which binds arguments by position. save chooses
 * between an insert that returns a generated key, an update, and a plain insert. Rows are mapped
 * back by instantiating the class and writing each annotated field directly.
 */
package net.lorlarel.r2dbc.support;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.lorlarel.r2dbc.R2dbc;
import net.lorlarel.r2dbc.annotation.Column;
import net.lorlarel.r2dbc.annotation.IdClass;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.DirectFieldAccessor;
import org.springframework.data.r2dbc.core.DatabaseClient;
import org.springframework.data.r2dbc.mapping.SettableValue;
import org.springframework.util.ReflectionUtils;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public abstract class Abstract implements R2dbc {

    private final DatabaseClient databaseClient;

    public Abstract(DatabaseClient databaseClient) {
        this.databaseClient = databaseClient;
    }

    @Override
    public <T> Mono<Long> count(Class<T> clazz) {
        // The table name is the simple class name, and the first column is read as a Number so
        // that whatever numeric type the driver returns converts to long.
        return execute("SELECT COUNT(*) FROM " + clazz.getSimpleName())
                .map(row -> ((Number) row.get(0)).longValue()).one();
    }

    @Override
    public <T> Mono<Boolean> existsById(Class<T> clazz, Object id) {
        return findById(clazz, id).hasElement();
    }

    @Override
    public <T> Mono<T> save(T entity) {
        Class<?> clazz = entity.getClass();
        DirectFieldAccessor accessor = new DirectFieldAccessor(entity);
        // The first auto-increment field that is still null turns the save into an insert that
        // lets the database generate the value, and the method returns there without checking
        // later fields.
        for (Field field : fields(clazz, Column::autoIncrement)) {
            if (accessor.getPropertyValue(field.getName()) == null) {
                // Auto-increment columns are left out of the INSERT, and the first column of the
                // returned row is written back into the field.
                return insert(entity, column -> !column.autoIncrement())
                        .filter(statement -> statement.returnGeneratedValues(column(field)))
                        .map(row -> row.get(0)).one()
                        .doOnNext(key -> accessor.setPropertyValue(field.getName(), key)).thenReturn(entity);
            }
        }
        List<Field> fields = fields(clazz, column -> !column.primary());
        String update = "UPDATE " + clazz.getSimpleName() + " SET " + join(fields, "%1$s=:%1$s", ",") + where(clazz);
        // Primary key fields are appended after the SET fields so the argument order follows the
        // placeholder order: SET values first, then WHERE values.
        fields.addAll(fields(clazz, Column::primary));
        // The entity itself serves as the id, so key() reads its primary fields. A missing row
        // leads to an insert of every column, primary ones included.
        return existsById(clazz, entity)
                .flatMap(exists -> (exists ? execute(update, args(fields, entity)) : insert(entity, column -> true)).then())
                .thenReturn(entity);
    }

    @Override
    public <T> Mono<T> findById(Class<T> clazz, Object id) {
        // next() keeps only the first matching row.
        return select(clazz, "SELECT * FROM " + clazz.getSimpleName() + where(clazz), key(clazz, id)).next();
    }

    @Override
    public <T> Flux<T> findAll(Class<T> clazz) {
        return select(clazz, "SELECT * FROM " + clazz.getSimpleName());
    }

    @Override
    public <T> Mono<Boolean> delete(T entity) {
        return deleteById(entity.getClass(), entity);
    }

    @Override
    public <T> Mono<Integer> deleteAll(List<T> list) {
        // Deletes run one after another, and only those that removed a row are counted.
        return Flux.fromIterable(list).concatMap(this::delete).filter(Boolean::booleanValue).count().map(Long::intValue);
    }

    @Override
    public <T> Mono<Boolean> deleteById(Class<T> clazz, Object id) {
        return update("DELETE FROM " + clazz.getSimpleName() + where(clazz), key(clazz, id)).map(count -> count > 0);
    }

    @Override
    public <T> Mono<Integer> deleteAll(Class<T> clazz) {
        return update("DELETE FROM " + clazz.getSimpleName());
    }

    @Override
    public <T> Flux<T> select(Class<T> resultClass, String sql, Object... args) {
        return execute(sql, args).map(row -> {
            // The class needs a constructor that BeanUtils can call without arguments, and every
            // annotated field, inherited ones included, is read from the column of its mapped
            // name.
            T result = BeanUtils.instantiateClass(resultClass);
            DirectFieldAccessor accessor = new DirectFieldAccessor(result);
            fields(resultClass, column -> true).forEach(field -> accessor.setPropertyValue(field.getName(), row.get(column(field))));
            return result;
        }).all();
    }

    @Override
    public Mono<Integer> update(String sql, Object... args) {
        return execute(sql, args).fetch().rowsUpdated();
    }

    @Override
    public DatabaseClient.GenericExecuteSpec execute(String sql, Object... args) {
        DatabaseClient.GenericExecuteSpec spec = databaseClient.execute(sql);
        // Arguments are bound by zero-based position in array order.
        for (int i = 0; i < args.length; i++) {
            spec = spec.bind(i, args[i]);
        }
        return spec;
    }

    private DatabaseClient.GenericExecuteSpec insert(Object entity, Predicate<Column> filter) {
        List<Field> fields = fields(entity.getClass(), filter);
        return execute("INSERT INTO " + entity.getClass().getSimpleName() + " (" + join(fields, "%s", ",")
                + ") VALUES (" + join(fields, ":%s", ",") + ")", args(fields, entity));
    }

    private static Object[] key(Class<?> clazz, Object id) {
        // An entity instance, or an id object when the class carries IdClass, supplies its primary
        // fields by name. Any other value, for example a Long 5, becomes the single argument {5}.
        return clazz.isInstance(id) || clazz.isAnnotationPresent(IdClass.class)
                ? args(fields(clazz, Column::primary), id) : new Object[] {id};
    }

    private static Object[] args(List<Field> fields, Object source) {
        DirectFieldAccessor accessor = new DirectFieldAccessor(source);
        // fromOrEmpty keeps the field's type even when the value is null, so a null can still be
        // bound.
        return fields.stream().map(field -> SettableValue.fromOrEmpty(accessor.getPropertyValue(field.getName()), field.getType())).toArray();
    }

    private static String where(Class<?> clazz) {
        return " WHERE " + join(fields(clazz, Column::primary), "%1$s=:%1$s", " AND ");
    }

    private static String join(List<Field> fields, String format, String delimiter) {
        // For fields id and name, the format "%1$s=:%1$s" and the delimiter " AND ", this gives
        // "id=:id AND name=:name".
        return fields.stream().map(field -> String.format(format, column(field))).collect(Collectors.joining(delimiter));
    }

    private static String column(Field field) {
        // Callers pass only fields already filtered to carry Column. An empty value falls back to
        // the field name.
        String name = field.getAnnotation(Column.class).value();
        return name.isEmpty() ? field.getName() : name;
    }

    private static List<Field> fields(Class<?> clazz, Predicate<Column> filter) {
        List<Field> fields = new ArrayList<>();
        // doWithFields also walks superclasses, so inherited annotated fields are included, and
        // the filter is tested against each field's Column annotation.
        ReflectionUtils.doWithFields(clazz, fields::add,
                field -> field.isAnnotationPresent(Column.class) && filter.test(field.getAnnotation(Column.class)));
        return fields;
    }

}
