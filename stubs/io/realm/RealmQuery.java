// Stand-in for Realm's RealmQuery: filters and sorts the in-memory store by field name.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Unlike Realm's native table queries, this scans in-memory rows by reflection.
 */
public class RealmQuery<E extends RealmObject> {
    private final Class<E> table;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private String sortField;

    RealmQuery(Class<E> table) {
        this.table = table;
    }

    /**
     * Realm has typed overloads, but this takes any Object and matches with Objects.equals, so
     * boxed types must agree: an Integer 5 never equals a long field's Long 5.
     */
    public RealmQuery<E> equalTo(String field, Object value) {
        fields.add(field);
        values.add(value);
        return this;
    }

    public RealmQuery<E> sort(String field) {
        sortField = field;
        return this;
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    /** The highest value of a numeric field, or null when no row matches. */
    public Number max(String field) {
        Field f = field(field);
        Number max = null;
        for (E row : run()) {
            Number value = (Number) read(f, row);
            if (max == null || value.doubleValue() > max.doubleValue()) {
                max = value;
            }
        }
        return max;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    List<E> run() {
        List<E> rows = new ArrayList<>();
        List<Field> filters = new ArrayList<>();
        for (String name : fields) {
            filters.add(field(name));
        }
        next:
        for (E row : Realm.rows(table)) {
            for (int i = 0; i < filters.size(); i++) {
                if (!Objects.equals(read(filters.get(i), row), values.get(i))) {
                    continue next;
                }
            }
            rows.add(row);
        }
        if (sortField != null) {
            Field f = field(sortField);
            rows.sort(Comparator.comparing(row -> (Comparable) read(f, row),
                    Comparator.nullsFirst(Comparator.naturalOrder())));
        }
        return rows;
    }

    private Field field(String name) {
        try {
            Field field = table.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("No field " + name + " in " + table.getSimpleName(), e);
        }
    }

    private static Object read(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
