/*
 * Stand-in for Realm Java (io.realm): a query over the stored objects of one class. Conditions are
 * combined with AND; fields are named as the class declares them.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Each condition is kept as a predicate and tested against the stored rows only when findAll or
 * findFirst runs, so the results are a list fixed at that call, unlike Realm, whose RealmResults
 * are live and follow later writes.
 */
public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private String sortField;
    private Sort sortOrder = Sort.ASCENDING;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        final List<Object> wanted = new ArrayList<>();
        for (Integer value : values) {
            wanted.add(normalise(value));
        }
        conditions.add(row -> wanted.contains(normalise(RealmStore.get(row, fieldName))));
        return this;
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        conditions.add(row -> compare(RealmStore.get(row, fieldName), value) < 0);
        return this;
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        conditions.add(row -> compare(RealmStore.get(row, fieldName), value) > 0);
        return this;
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return greaterThanOrEqualTo(fieldName, (long) value);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        conditions.add(row -> compare(RealmStore.get(row, fieldName), value) >= 0);
        return this;
    }

    /** Conditions are always combined with AND. */
    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        // Only closure is checked here, while Realm also throws when an instance is used on a
        // thread other than the one that opened it.
        realm.checkOpen();
        List<E> found = new ArrayList<>();
        for (RealmModel row : RealmStore.INSTANCE.rows(clazz)) {
            boolean matches = true;
            for (Predicate<Object> condition : conditions) {
                if (!condition.test(row)) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                found.add((E) row);
            }
        }
        if (sortField != null) {
            Comparator<E> comparator = (a, b) -> compareValues(RealmStore.get(a, sortField), RealmStore.get(b, sortField));
            found.sort(sortOrder == Sort.DESCENDING ? comparator.reversed() : comparator);
        }
        return new RealmResults<>(found);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private RealmQuery<E> equal(String fieldName, Object value) {
        final Object wanted = normalise(value);
        conditions.add(row -> Objects.equals(normalise(RealmStore.get(row, fieldName)), wanted));
        return this;
    }

    private static Object normalise(Object value) {
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        return value;
    }

    private static int compare(Object fieldValue, long value) {
        if (fieldValue instanceof Number) {
            return Double.compare(((Number) fieldValue).doubleValue(), value);
        }
        if (fieldValue instanceof Date) {
            return Long.compare(((Date) fieldValue).getTime(), value);
        }
        throw new IllegalArgumentException("Field is not numeric: " + fieldValue);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    @Override
    public String toString() {
        return "RealmQuery(" + clazz.getSimpleName() + ", " + conditions.size() + " conditions, sort " + Arrays.asList(sortField, sortOrder) + ")";
    }
}
