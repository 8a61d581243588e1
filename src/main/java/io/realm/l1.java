/*
 * Maps playlist records onto a native table row, giving field access for a managed playlist and
 * the copy, insert and detach routines for that record type. Column info class `a` resolves the
 * fifteen column keys once from the schema, and each proxy keeps those keys in `a_4` and its row
 * context in `b`. Every getter and setter goes through `b` to the row. The static routines copy
 * objects in, write them straight to the table, or copy them out. They share identity maps so that
 * an object reached twice, or through a cycle, maps to one row or one copy, and linked lists are
 * handed to f1 and n1.
 */
package io.realm;

import com.galraro.data.realm.model.roLocalisedString;
import com.galraro.data.realm.model.roPlaylist;
import com.galraro.data.realm.model.roPlaylistTrack;

import io.realm.exceptions.RealmException;
import io.realm.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A managed proxy that reads and writes each playlist field directly on its row instead of in Java
 * fields. Instances are only usable after b() has filled `a_4` and `b` from the object context.
 */
public class l1 extends roPlaylist implements RealmObjectProxy, m1 {

    /**
     * Holds one column key per persisted field. The count passed to super (15) must match the
     * fifteen fields declared below and the fifteen properties declared in g().
     */
    static final class a extends ColumnInfo {

        /**
         * e through s keep, in declaration order, the keys for playlistId, name, description,
         * creatorId, creatorName, creatorImage, trackCount, publicTrackCount, duration,
         * createDate, updateDate, trackIds, coverImage, isVideo and isPublic.
         */
        long e;
        long f;
        long g;
        long h;
        long i;
        long j;
        long k;
        long l;
        long m;
        long n;
        long o;
        long p;
        long q;
        long r;
        long s;

        /**
         * Resolves every key by property name from the schema info. Each name string must match a
         * property name registered in g(), or the lookup will not find that column.
         */
        a(OsSchemaInfo schemaInfo) {
            super(15);
            // The class name used for this lookup must equal the name given to the schema builder
            // in g().
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.b("roPlaylist");
            this.e = a("playlistId", "playlistId", objectSchemaInfo);
            this.f = a("name", "name", objectSchemaInfo);
            this.g = a("description", "description", objectSchemaInfo);
            this.h = a("creatorId", "creatorId", objectSchemaInfo);
            this.i = a("creatorName", "creatorName", objectSchemaInfo);
            this.j = a("creatorImage", "creatorImage", objectSchemaInfo);
            this.k = a("trackCount", "trackCount", objectSchemaInfo);
            this.l = a("publicTrackCount", "publicTrackCount", objectSchemaInfo);
            this.m = a("duration", "duration", objectSchemaInfo);
            this.n = a("createDate", "createDate", objectSchemaInfo);
            this.o = a("updateDate", "updateDate", objectSchemaInfo);
            this.p = a("trackIds", "trackIds", objectSchemaInfo);
            this.q = a("coverImage", "coverImage", objectSchemaInfo);
            this.r = a("isVideo", "isVideo", objectSchemaInfo);
            this.s = a("isPublic", "isPublic", objectSchemaInfo);
        }

        /**
         * Copies every key from one column info to another of the same class. A field added to the
         * constructor must also be added here, or the copied info keeps a stale key for it.
         */
        @Override
        protected final void b(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final l1.a src = (l1.a) rawSrc;
            final l1.a dst = (l1.a) rawDst;
            dst.e = src.e;
            dst.f = src.f;
            dst.g = src.g;
            dst.h = src.h;
            dst.i = src.i;
            dst.j = src.j;
            dst.k = src.k;
            dst.l = src.l;
            dst.m = src.m;
            dst.n = src.n;
            dst.o = src.o;
            dst.p = src.p;
            dst.q = src.q;
            dst.r = src.r;
            dst.s = src.s;
        }
    }

    /**
     * Built once when the class loads and shared by every caller of h().
     */
    private static final OsObjectSchemaInfo g = g();

    /**
     * Column keys used by all accessors. It stays null until b() copies them from the object
     * context.
     */
    private l1.a a_4;
    /**
     * Proxy state holding the realm and row. It is null until b() runs, and a() returns it
     * unchanged, even when null.
     */
    private ProxyState<roPlaylist> b;
    /**
     * c, d, e and f cache the list wrappers for name, description, trackIds and coverImage. Each
     * is created on the first get and reused afterwards, so repeated calls return the same
     * RealmList instance.
     */
    private RealmList<roLocalisedString> c;
    private RealmList<roLocalisedString> d;
    private RealmList<roPlaylistTrack> e;
    private RealmList<roLocalisedString> f;

    l1() {
        b.p();
    }

    /**
     * Lazily binds this proxy to whatever the object context currently holds. The early return
     * makes a second call a no-op, so the context read the first time is the one the proxy keeps.
     */
    @Override
    public void b() {
        if (this.b != null) {
            return;
        }
        // The context must already hold this object's data, set by objectContext.g as in d() and
        // l(). Otherwise the column info and row copied below belong to something else.
        final BaseRealm.RealmObjectContext context = BaseRealm.i.get();
        this.a_4 = (l1.a) context.c();
        this.b = new ProxyState<roPlaylist>(this);
        b.r(context.e());
        b.s(context.f());
        b.o(context.b());
        b.q(context.d());
    }

    /**
     * The column stores a long. The int cast keeps only the low 32 bits, so a stored value outside
     * int range comes back changed.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$playlistId() {
        // Every accessor calls e on the realm from b.f() before touching the row. Keep that call
        // first in any new accessor.
        b.f().e();
        return (int) b.g().getLong(a_4.e);
    }

    /**
     * When b.i() is true the call does nothing for any value. Otherwise it always throws, even if
     * value equals the stored key.
     */
    @Override
    public void realmSet$playlistId(int value) {
        if (b.i()) {
            // default value of the primary key is always ignored.
            return;
        }

        // This is a primary key field and cannot be changed after the object is created.
        b.f().e();
        throw new RealmException("Primary key field 'playlistId' cannot be changed after object was created.");
    }

    /**
     * The first call wraps the native list from getModelList in a RealmList and stores it in c.
     * Later calls return that same wrapper without asking the row again.
     */
    @Override
    public RealmList<roLocalisedString> realmGet$name() {
        b.f().e();
        // use the cached value if available
        if (c != null) {
            return c;
        } else {
            OsList osList = b.g().getModelList(a_4.f);
            c = new RealmList<roLocalisedString>(roLocalisedString.class, osList, b.f());
            return c;
        }
    }

    /**
     * Replaces the stored name links with the given list. The same algorithm is repeated for
     * description, trackIds and coverImage with their own columns.
     */
    @Override
    public void realmSet$name(RealmList<roLocalisedString> value) {
        // In the b.i() branch the value may be dropped entirely: when b.d() is false, or when
        // b.e() contains "name". Both checks come before any item is converted.
        if (b.i()) {
            if (!b.d()) {
                return;
            }
            if (b.e().contains("name")) {
                return;
            }
            // Rebuilds the list so that each unmanaged item is replaced by realm.Y(item). Null
            // items and already managed items are kept as they are. The caller's list is left
            // untouched.
            if (value != null && !value.z()) {
                Realm realm = (Realm) b.f();
                RealmList<roLocalisedString> original = value;
                value = new RealmList<roLocalisedString>();
                for (roLocalisedString item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.Y(item));
                    }
                }
            }
        }

        b.f().e();
        OsList modelList = b.g().getModelList(a_4.f);
        // Chooses between overwriting and rebuilding. For example, with 3 stored links and a
        // 3-item value, each index is written with O(i, key). With a 2-item value, E runs and then
        // two keys are appended with j. A null value only runs E and returns.
        int objects = (value == null) ? 0 : value.size();
        if (value == null || value.size() != modelList.Q()) {
            modelList.E();
            if (value == null) {
                return;
            }
            objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                // Each linked item is passed to b.c before its key is read. The cast on the next
                // line throws ClassCastException for any item that is not a RealmObjectProxy.
                b.c(linkedObject);
                modelList.j(((RealmObjectProxy) linkedObject).a().g().getObjectKey());
            }
        } else {
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                b.c(linkedObject);
                modelList.O(i, ((RealmObjectProxy) linkedObject).a().g().getObjectKey());
            }
        }
    }

    /**
     * Same caching as realmGet$name, using field d and column a_4.g.
     */
    @Override
    public RealmList<roLocalisedString> realmGet$description() {
        b.f().e();
        // use the cached value if available
        if (d != null) {
            return d;
        } else {
            OsList osList = b.g().getModelList(a_4.g);
            d = new RealmList<roLocalisedString>(roLocalisedString.class, osList, b.f());
            return d;
        }
    }

    /**
     * Same steps as realmSet$name, except that the skip check looks for "description" and writes
     * go to column a_4.g.
     */
    @Override
    public void realmSet$description(RealmList<roLocalisedString> value) {
        if (b.i()) {
            if (!b.d()) {
                return;
            }
            if (b.e().contains("description")) {
                return;
            }
            if (value != null && !value.z()) {
                Realm realm = (Realm) b.f();
                RealmList<roLocalisedString> original = value;
                value = new RealmList<roLocalisedString>();
                for (roLocalisedString item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.Y(item));
                    }
                }
            }
        }

        b.f().e();
        OsList modelList = b.g().getModelList(a_4.g);
        int objects = (value == null) ? 0 : value.size();
        if (value == null || value.size() != modelList.Q()) {
            modelList.E();
            if (value == null) {
                return;
            }
            objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                b.c(linkedObject);
                modelList.j(((RealmObjectProxy) linkedObject).a().g().getObjectKey());
            }
        } else {
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                b.c(linkedObject);
                modelList.O(i, ((RealmObjectProxy) linkedObject).a().g().getObjectKey());
            }
        }
    }

    /**
     * Same int truncation as realmGet$playlistId, applied to column a_4.h.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$creatorId() {
        b.f().e();
        return (int) b.g().getLong(a_4.h);
    }

    /**
     * Two write paths: with b.i() true, the value goes through the table call G with the row's
     * object key. Otherwise it goes straight to the row with setLong.
     */
    @Override
    public void realmSet$creatorId(int value) {
        // When b.i() is true but b.d() is false, the value is discarded silently.
        if (b.i()) {
            if (!b.d()) {
                return;
            }
            Row row = b.g();
            row.getTable().G(a_4.h, row.getObjectKey(), (long) value, true);
            return;
        }

        b.f().e();
        b.g().setLong(a_4.h, (long) value);
    }

    @Override
    public String realmGet$creatorName() {
        b.f().e();
        return b.g().getString(a_4.i);
    }

    @Override
    public void realmSet$creatorName(String value) {
        if (b.i()) {
            if (!b.d()) {
                return;
            }
            Row row = b.g();
            if (value == null) {
                row.getTable().H(a_4.i, row.getObjectKey(), true);
                return;
            }
            row.getTable().I(a_4.i, row.getObjectKey(), value, true);
            return;
        }

        b.f().e();
        if (value == null) {
            b.g().setNull(a_4.i);
        } else {
            b.g().setString(a_4.i, value);
        }
    }

    @Override
    public String realmGet$creatorImage() {
        b.f().e();
        return b.g().getString(a_4.j);
    }

    /**
     * Same null handling as realmSet$creatorName, applied to column a_4.j.
     */
    @Override
    public void realmSet$creatorImage(String value) {
        if (b.i()) {
            if (!b.d()) {
                return;
            }
            Row row = b.g();
            if (value == null) {
                row.getTable().H(a_4.j, row.getObjectKey(), true);
                return;
            }
            row.getTable().I(a_4.j, row.getObjectKey(), value, true);
            return;
        }

        b.f().e();
        if (value == null) {
            b.g().setNull(a_4.j);
        } else {
            b.g().setString(a_4.j, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$trackCount() {
        b.f().e();
        return (int) b.g().getLong(a_4.k);
    }

    /**
     * trackCount, publicTrackCount and duration follow the same two-path pattern as
     * realmSet$creatorId, each with its own column.
     */
    @Override
    public void realmSet$trackCount(int value) {
        if (b.i()) {
            if (!b.d()) {
                return;
            }
            Row row = b.g();
            row.getTable().G(a_4.k, row.getObjectKey(), (long) value, true);
            return;
        }

        b.f().e();
        b.g().setLong(a_4.k, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$publicTrackCount() {
        b.f().e();
        return (int) b.g().getLong(a_4.l);
    }

    @Override
    public void realmSet$publicTrackCount(int value) {
        if (b.i()) {
            if (!b.d()) {
                return;
            }
            Row row = b.g();
            row.getTable().G(a_4.l, row.getObjectKey(), (long) value, true);
            return;
        }

        b.f().e();
        b.g().setLong(a_4.l, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$duration() {
        b.f().e();
        return (int) b.g().getLong(a_4.m);
    }

    @Override
    public void realmSet$duration(int value) {
        if (b.i()) {
            if (!b.d()) {
                return;
            }
            Row row = b.g();
            row.getTable().G(a_4.m, row.getObjectKey(), (long) value, true);
            return;
        }

        b.f().e();
        b.g().setLong(a_4.m, (long) value);
    }

    @Override
    public Date realmGet$createDate() {
        b.f().e();
        return b.g().getDate(a_4.n);
    }

    /**
     * createDate is non-nullable. Null throws IllegalArgumentException in both paths, but in the
     * b.i() path only after b.d() has been checked. So null with b.d() false returns without an
     * error.
     */
    @Override
    public void realmSet$createDate(Date value) {
        if (b.i()) {
            if (!b.d()) {
                return;
            }
            Row row = b.g();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createDate' to null.");
            }
            row.getTable().E(a_4.n, row.getObjectKey(), value, true);
            return;
        }

        b.f().e();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'createDate' to null.");
        } else {
            b.g().setDate(a_4.n, value);
        }
    }

    @Override
    public Date realmGet$updateDate() {
        b.f().e();
        return b.g().getDate(a_4.o);
    }

    /**
     * Same null rule as realmSet$createDate, applied to column a_4.o.
     */
    @Override
    public void realmSet$updateDate(Date value) {
        if (b.i()) {
            if (!b.d()) {
                return;
            }
            Row row = b.g();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'updateDate' to null.");
            }
            row.getTable().E(a_4.o, row.getObjectKey(), value, true);
            return;
        }

        b.f().e();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'updateDate' to null.");
        } else {
            b.g().setDate(a_4.o, value);
        }
    }

    /**
     * Same caching as realmGet$name, using field e, column a_4.p and element type roPlaylistTrack.
     */
    @Override
    public RealmList<roPlaylistTrack> realmGet$trackIds() {
        b.f().e();
        // use the cached value if available
        if (e != null) {
            return e;
        } else {
            OsList osList = b.g().getModelList(a_4.p);
            e = new RealmList<roPlaylistTrack>(roPlaylistTrack.class, osList, b.f());
            return e;
        }
    }

    /**
     * Same steps as realmSet$name, with skip name "trackIds", column a_4.p and roPlaylistTrack
     * items.
     */
    @Override
    public void realmSet$trackIds(RealmList<roPlaylistTrack> value) {
        if (b.i()) {
            if (!b.d()) {
                return;
            }
            if (b.e().contains("trackIds")) {
                return;
            }
            if (value != null && !value.z()) {
                Realm realm = (Realm) b.f();
                RealmList<roPlaylistTrack> original = value;
                value = new RealmList<roPlaylistTrack>();
                for (roPlaylistTrack item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.Y(item));
                    }
                }
            }
        }

        b.f().e();
        OsList modelList = b.g().getModelList(a_4.p);
        int objects = (value == null) ? 0 : value.size();
        if (value == null || value.size() != modelList.Q()) {
            modelList.E();
            if (value == null) {
                return;
            }
            objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                b.c(linkedObject);
                modelList.j(((RealmObjectProxy) linkedObject).a().g().getObjectKey());
            }
        } else {
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                b.c(linkedObject);
                modelList.O(i, ((RealmObjectProxy) linkedObject).a().g().getObjectKey());
            }
        }
    }

    /**
     * Same caching as realmGet$name, using field f and column a_4.q.
     */
    @Override
    public RealmList<roLocalisedString> realmGet$coverImage() {
        b.f().e();
        // use the cached value if available
        if (f != null) {
            return f;
        } else {
            OsList osList = b.g().getModelList(a_4.q);
            f = new RealmList<roLocalisedString>(roLocalisedString.class, osList, b.f());
            return f;
        }
    }

    /**
     * Same steps as realmSet$name, with skip name "coverImage" and column a_4.q.
     */
    @Override
    public void realmSet$coverImage(RealmList<roLocalisedString> value) {
        if (b.i()) {
            if (!b.d()) {
                return;
            }
            if (b.e().contains("coverImage")) {
                return;
            }
            if (value != null && !value.z()) {
                Realm realm = (Realm) b.f();
                RealmList<roLocalisedString> original = value;
                value = new RealmList<roLocalisedString>();
                for (roLocalisedString item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.Y(item));
                    }
                }
            }
        }

        b.f().e();
        OsList modelList = b.g().getModelList(a_4.q);
        int objects = (value == null) ? 0 : value.size();
        if (value == null || value.size() != modelList.Q()) {
            modelList.E();
            if (value == null) {
                return;
            }
            objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                b.c(linkedObject);
                modelList.j(((RealmObjectProxy) linkedObject).a().g().getObjectKey());
            }
        } else {
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                b.c(linkedObject);
                modelList.O(i, ((RealmObjectProxy) linkedObject).a().g().getObjectKey());
            }
        }
    }

    @Override
    public boolean realmGet$isVideo() {
        b.f().e();
        return b.g().getBoolean(a_4.r);
    }

    /**
     * isVideo and isPublic use the same two-path write as the int setters, through table call D or
     * setBoolean.
     */
    @Override
    public void realmSet$isVideo(boolean value) {
        if (b.i()) {
            if (!b.d()) {
                return;
            }
            Row row = b.g();
            row.getTable().D(a_4.r, row.getObjectKey(), value, true);
            return;
        }

        b.f().e();
        b.g().setBoolean(a_4.r, value);
    }

    @Override
    public boolean realmGet$isPublic() {
        b.f().e();
        return b.g().getBoolean(a_4.s);
    }

    @Override
    public void realmSet$isPublic(boolean value) {
        if (b.i()) {
            if (!b.d()) {
                return;
            }
            Row row = b.g();
            row.getTable().D(a_4.s, row.getObjectKey(), value, true);
            return;
        }

        b.f().e();
        b.g().setBoolean(a_4.s, value);
    }

    /**
     * Declares the fifteen properties in the same order as the column info fields. Only playlistId
     * passes true as the first flag. Only creatorName and creatorImage pass false as the last
     * flag, which matches their setters being the only scalar ones that accept null.
     */
    private static OsObjectSchemaInfo g() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("roPlaylist", false, 15, 0);
        builder.b("playlistId", RealmFieldType.INTEGER, true, false, true);
        // List properties name their element class as a string: roLocalisedString here, and
        // roPlaylistTrack for trackIds.
        builder.a("name", RealmFieldType.LIST, "roLocalisedString");
        builder.a("description", RealmFieldType.LIST, "roLocalisedString");
        builder.b("creatorId", RealmFieldType.INTEGER, false, false, true);
        builder.b("creatorName", RealmFieldType.STRING, false, false, false);
        builder.b("creatorImage", RealmFieldType.STRING, false, false, false);
        builder.b("trackCount", RealmFieldType.INTEGER, false, false, true);
        builder.b("publicTrackCount", RealmFieldType.INTEGER, false, false, true);
        builder.b("duration", RealmFieldType.INTEGER, false, false, true);
        builder.b("createDate", RealmFieldType.DATE, false, false, true);
        builder.b("updateDate", RealmFieldType.DATE, false, false, true);
        builder.a("trackIds", RealmFieldType.LIST, "roPlaylistTrack");
        builder.a("coverImage", RealmFieldType.LIST, "roLocalisedString");
        builder.b("isVideo", RealmFieldType.BOOLEAN, false, false, true);
        builder.b("isPublic", RealmFieldType.BOOLEAN, false, false, true);
        return builder.d();
    }

    /**
     * Returns the schema cached in the static field g rather than building a new one.
     */
    public static OsObjectSchemaInfo h() {
        return g;
    }

    /**
     * Creates fresh column info for the given schema, resolved by name in the `a` constructor.
     */
    public static l1.a e(OsSchemaInfo schemaInfo) {
        return new l1.a(schemaInfo);
    }

    /**
     * Copies an object into the realm, or updates the existing row, and returns the managed
     * result. An object already managed by a realm with the same path is returned as is. If it
     * belongs to another realm whose b field differs, an exception is thrown.
     */
    public static roPlaylist d(Realm realm, l1.a columnInfo, roPlaylist object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Frozen objects and objects without a realm skip this check and are always copied.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).a().f() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).a().f();
            if (otherRealm.b != realm.b) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.p().equals(realm.p())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        // An object already handled in this run returns its earlier result. This keeps shared or
        // cyclic references pointing to one managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (roPlaylist) cachedRealmObject;
        }

        l1 realmObject = null;
        boolean canUpdate = update;
        // Updating is only possible when a row with the same playlistId exists. A -1 from the
        // lookup means none exists, and the code falls back to inserting through c().
        if (canUpdate) {
            Table table = realm.p0(roPlaylist.class);
            long rowIndex = table.e(columnInfo.e, object.realmGet$playlistId());
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                // objectContext.g is set before the proxy is constructed, and a() runs in finally,
                // so it runs even if construction throws. The proxy is cached before m() runs, so
                // nested references back to this object resolve to it.
                try {
                    objectContext.g(realm, table.s(rowIndex), columnInfo, false, Collections.emptyList());
                    realmObject = new l1();
                    cache.put(object, realmObject);
                } finally {
                    objectContext.a();
                }
            }
        }

        // With an existing row, m() overwrites it through this proxy. Otherwise c() creates a new
        // row, receiving the caller's original update flag for its nested copies.
        return canUpdate ? m(realm, columnInfo, realmObject, object, cache, flags) : c(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row from an unmanaged object. Scalars go into the builder first. The row and
     * its proxy exist before any list is filled, because list items are added through the proxy's
     * own lists.
     */
    public static roPlaylist c(Realm realm, l1.a columnInfo, roPlaylist newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (roPlaylist) cachedRealmObject;
        }

        Table table = realm.p0(roPlaylist.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // plain fields first, list fields after the row exists
        builder.e(columnInfo.e, newObject.realmGet$playlistId());
        builder.e(columnInfo.h, newObject.realmGet$creatorId());
        builder.l(columnInfo.i, newObject.realmGet$creatorName());
        builder.l(columnInfo.j, newObject.realmGet$creatorImage());
        builder.e(columnInfo.k, newObject.realmGet$trackCount());
        builder.e(columnInfo.l, newObject.realmGet$publicTrackCount());
        builder.e(columnInfo.m, newObject.realmGet$duration());
        builder.c(columnInfo.n, newObject.realmGet$createDate());
        builder.c(columnInfo.o, newObject.realmGet$updateDate());
        builder.b(columnInfo.r, newObject.realmGet$isVideo());
        builder.b(columnInfo.s, newObject.realmGet$isPublic());

        // The new managed proxy is cached under the source object before the lists are walked. A
        // list item that leads back to newObject therefore finds this copy instead of creating a
        // second row.
        l1 managedCopy = l(realm, builder.m());
        cache.put(newObject, managedCopy);

        // A null source list leaves the managed list as the row created it. A non-null one clears
        // the managed list and refills it in order. Each item comes from the cache when present,
        // or else is passed to f1.d with the same update flag and cache.
        RealmList<roLocalisedString> nameList = newObject.realmGet$name();
        if (nameList != null) {
            RealmList<roLocalisedString> nameRealmList = managedCopy.realmGet$name();
            nameRealmList.clear();
            for (int i = 0; i < nameList.size(); i++) {
                roLocalisedString nameItem = nameList.get(i);
                roLocalisedString cachenameItem = (roLocalisedString) cache.get(nameItem);
                if (cachenameItem != null) {
                    nameRealmList.add(cachenameItem);
                } else {
                    nameRealmList.add(f1.d(realm, (f1.a) realm.q().f(roLocalisedString.class), nameItem, update, cache, flags));
                }
            }
        }

        RealmList<roLocalisedString> descriptionList = newObject.realmGet$description();
        if (descriptionList != null) {
            RealmList<roLocalisedString> descriptionRealmList = managedCopy.realmGet$description();
            descriptionRealmList.clear();
            for (int i = 0; i < descriptionList.size(); i++) {
                roLocalisedString descriptionItem = descriptionList.get(i);
                roLocalisedString cachedescriptionItem = (roLocalisedString) cache.get(descriptionItem);
                if (cachedescriptionItem != null) {
                    descriptionRealmList.add(cachedescriptionItem);
                } else {
                    descriptionRealmList.add(f1.d(realm, (f1.a) realm.q().f(roLocalisedString.class), descriptionItem, update, cache, flags));
                }
            }
        }

        // Same as the name list, but track items are handed to n1.d.
        RealmList<roPlaylistTrack> trackIdsList = newObject.realmGet$trackIds();
        if (trackIdsList != null) {
            RealmList<roPlaylistTrack> trackIdsRealmList = managedCopy.realmGet$trackIds();
            trackIdsRealmList.clear();
            for (int i = 0; i < trackIdsList.size(); i++) {
                roPlaylistTrack trackIdsItem = trackIdsList.get(i);
                roPlaylistTrack cachetrackIdsItem = (roPlaylistTrack) cache.get(trackIdsItem);
                if (cachetrackIdsItem != null) {
                    trackIdsRealmList.add(cachetrackIdsItem);
                } else {
                    trackIdsRealmList.add(n1.d(realm, (n1.a) realm.q().f(roPlaylistTrack.class), trackIdsItem, update, cache, flags));
                }
            }
        }

        RealmList<roLocalisedString> coverImageList = newObject.realmGet$coverImage();
        if (coverImageList != null) {
            RealmList<roLocalisedString> coverImageRealmList = managedCopy.realmGet$coverImage();
            coverImageRealmList.clear();
            for (int i = 0; i < coverImageList.size(); i++) {
                roLocalisedString coverImageItem = coverImageList.get(i);
                roLocalisedString cachecoverImageItem = (roLocalisedString) cache.get(coverImageItem);
                if (cachecoverImageItem != null) {
                    coverImageRealmList.add(cachecoverImageItem);
                } else {
                    coverImageRealmList.add(f1.d(realm, (f1.a) realm.q().f(roLocalisedString.class), coverImageItem, update, cache, flags));
                }
            }
        }

        return managedCopy;
    }

    /**
     * Writes an object straight to the table without creating a proxy, and returns its object key.
     * It inserts only: a playlistId that is already present ends in Table.K instead of
     * overwriting.
     */
    public static long i(Realm realm, roPlaylist object, Map<RealmModel, Long> cache) {
        // An object already managed by a realm with the same path is not written again. Only its
        // existing key is returned.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).a().f() != null && ((RealmObjectProxy) object).a().f().p().equals(realm.p())) {
            return ((RealmObjectProxy) object).a().g().getObjectKey();
        }
        Table table = realm.p0(roPlaylist.class);
        long tableNativePtr = table.getNativePtr();
        l1.a columnInfo = (l1.a) realm.q().f(roPlaylist.class);
        long pkColumnIndex = columnInfo.e;
        Integer primaryKeyValue = object.realmGet$playlistId();
        long rowIndex = -1L;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$playlistId());
        }
        // A new row is created with the primary key set as part of creation.
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$playlistId());
        } else {
            // throws for an already used primary key
            Table.K(primaryKeyValue);
        }
        // The key is cached before any list is written, so a nested item that refers back to this
        // playlist reuses this row.
        cache.put(object, rowIndex);
        // Each item's key is taken from the cache, or else from f1.i, which receives the same
        // cache. Keys are appended with j, because the row was just created.
        RealmList<roLocalisedString> nameList = object.realmGet$name();
        if (nameList != null) {
            OsList nameOsList = new OsList(table.s(rowIndex), columnInfo.f);
            for (roLocalisedString nameItem : nameList) {
                Long cacheItemIndexname = cache.get(nameItem);
                if (cacheItemIndexname == null) {
                    cacheItemIndexname = f1.i(realm, nameItem, cache);
                }
                nameOsList.j(cacheItemIndexname);
            }
        }

        RealmList<roLocalisedString> descriptionList = object.realmGet$description();
        if (descriptionList != null) {
            OsList descriptionOsList = new OsList(table.s(rowIndex), columnInfo.g);
            for (roLocalisedString descriptionItem : descriptionList) {
                Long cacheItemIndexdescription = cache.get(descriptionItem);
                if (cacheItemIndexdescription == null) {
                    cacheItemIndexdescription = f1.i(realm, descriptionItem, cache);
                }
                descriptionOsList.j(cacheItemIndexdescription);
            }
        }

        Table.nativeSetLong(tableNativePtr, columnInfo.h, rowIndex, (long) object.realmGet$creatorId(), false);
        // Null strings and dates are skipped rather than written as null, because this path only
        // fills a freshly created row.
        String realmGet$creatorName = object.realmGet$creatorName();
        if (realmGet$creatorName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$creatorName, false);
        }
        String realmGet$creatorImage = object.realmGet$creatorImage();
        if (realmGet$creatorImage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.j, rowIndex, realmGet$creatorImage, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.k, rowIndex, (long) object.realmGet$trackCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.l, rowIndex, (long) object.realmGet$publicTrackCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.m, rowIndex, (long) object.realmGet$duration(), false);
        Date realmGet$createDate = object.realmGet$createDate();
        if (realmGet$createDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.n, rowIndex, realmGet$createDate.getTime(), false);
        }
        Date realmGet$updateDate = object.realmGet$updateDate();
        if (realmGet$updateDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.o, rowIndex, realmGet$updateDate.getTime(), false);
        }

        // Track items use n1.i for keys not yet in the cache.
        RealmList<roPlaylistTrack> trackIdsList = object.realmGet$trackIds();
        if (trackIdsList != null) {
            OsList trackIdsOsList = new OsList(table.s(rowIndex), columnInfo.p);
            for (roPlaylistTrack trackIdsItem : trackIdsList) {
                Long cacheItemIndextrackIds = cache.get(trackIdsItem);
                if (cacheItemIndextrackIds == null) {
                    cacheItemIndextrackIds = n1.i(realm, trackIdsItem, cache);
                }
                trackIdsOsList.j(cacheItemIndextrackIds);
            }
        }

        RealmList<roLocalisedString> coverImageList = object.realmGet$coverImage();
        if (coverImageList != null) {
            OsList coverImageOsList = new OsList(table.s(rowIndex), columnInfo.q);
            for (roLocalisedString coverImageItem : coverImageList) {
                Long cacheItemIndexcoverImage = cache.get(coverImageItem);
                if (cacheItemIndexcoverImage == null) {
                    cacheItemIndexcoverImage = f1.i(realm, coverImageItem, cache);
                }
                coverImageOsList.j(cacheItemIndexcoverImage);
            }
        }

        Table.nativeSetBoolean(tableNativePtr, columnInfo.r, rowIndex, object.realmGet$isVideo(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.s, rowIndex, object.realmGet$isPublic(), false);
        // The value returned is the object key from createRowWithPrimaryKey, or the key of an
        // already managed object.
        return rowIndex;
    }

    /**
     * Like i(), but an existing row with the same playlistId is reused and overwritten instead of
     * being rejected.
     */
    public static long j(Realm realm, roPlaylist object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).a().f() != null && ((RealmObjectProxy) object).a().f().p().equals(realm.p())) {
            return ((RealmObjectProxy) object).a().g().getObjectKey();
        }
        Table table = realm.p0(roPlaylist.class);
        long tableNativePtr = table.getNativePtr();
        l1.a columnInfo = (l1.a) realm.q().f(roPlaylist.class);
        long pkColumnIndex = columnInfo.e;
        long rowIndex = -1L;
        Object primaryKeyValue = object.realmGet$playlistId();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$playlistId());
        }
        // A row is created only when the lookup returns -1. Otherwise every field below overwrites
        // the existing row.
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$playlistId());
        }
        cache.put(object, rowIndex);

        // Lists are synced the same way as in realmSet$name. When the stored list has the same
        // size as the source, each index is overwritten with O. Otherwise E runs and the source
        // keys, if any, are appended with j. Nested keys come from the cache or from f1.j.
        OsList nameOsList = new OsList(table.s(rowIndex), columnInfo.f);
        RealmList<roLocalisedString> nameList = object.realmGet$name();
        if (nameList != null && nameList.size() == nameOsList.Q()) {
            int objectCount = nameList.size();
            for (int i = 0; i < objectCount; i++) {
                roLocalisedString nameItem = nameList.get(i);
                Long cacheItemIndexname = cache.get(nameItem);
                if (cacheItemIndexname == null) {
                    cacheItemIndexname = f1.j(realm, nameItem, cache);
                }
                nameOsList.O(i, cacheItemIndexname);
            }
        } else {
            nameOsList.E();
            if (nameList != null) {
                for (roLocalisedString nameItem : nameList) {
                    Long cacheItemIndexname = cache.get(nameItem);
                    if (cacheItemIndexname == null) {
                        cacheItemIndexname = f1.j(realm, nameItem, cache);
                    }
                    nameOsList.j(cacheItemIndexname);
                }
            }
        }

        OsList descriptionOsList = new OsList(table.s(rowIndex), columnInfo.g);
        RealmList<roLocalisedString> descriptionList = object.realmGet$description();
        if (descriptionList != null && descriptionList.size() == descriptionOsList.Q()) {
            int objectCount = descriptionList.size();
            for (int i = 0; i < objectCount; i++) {
                roLocalisedString descriptionItem = descriptionList.get(i);
                Long cacheItemIndexdescription = cache.get(descriptionItem);
                if (cacheItemIndexdescription == null) {
                    cacheItemIndexdescription = f1.j(realm, descriptionItem, cache);
                }
                descriptionOsList.O(i, cacheItemIndexdescription);
            }
        } else {
            descriptionOsList.E();
            if (descriptionList != null) {
                for (roLocalisedString descriptionItem : descriptionList) {
                    Long cacheItemIndexdescription = cache.get(descriptionItem);
                    if (cacheItemIndexdescription == null) {
                        cacheItemIndexdescription = f1.j(realm, descriptionItem, cache);
                    }
                    descriptionOsList.j(cacheItemIndexdescription);
                }
            }
        }

        Table.nativeSetLong(tableNativePtr, columnInfo.h, rowIndex, (long) object.realmGet$creatorId(), false);
        // Unlike i(), null values are written explicitly with nativeSetNull, so an update clears
        // what the old row held.
        String realmGet$creatorName = object.realmGet$creatorName();
        if (realmGet$creatorName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$creatorName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.i, rowIndex, false);
        }
        String realmGet$creatorImage = object.realmGet$creatorImage();
        if (realmGet$creatorImage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.j, rowIndex, realmGet$creatorImage, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.j, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.k, rowIndex, (long) object.realmGet$trackCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.l, rowIndex, (long) object.realmGet$publicTrackCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.m, rowIndex, (long) object.realmGet$duration(), false);
        // A null date is written as null here, although the proxy setter rejects null for this
        // column.
        Date realmGet$createDate = object.realmGet$createDate();
        if (realmGet$createDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.n, rowIndex, realmGet$createDate.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.n, rowIndex, false);
        }
        Date realmGet$updateDate = object.realmGet$updateDate();
        if (realmGet$updateDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.o, rowIndex, realmGet$updateDate.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.o, rowIndex, false);
        }

        // Track items use n1.j for keys not yet in the cache.
        OsList trackIdsOsList = new OsList(table.s(rowIndex), columnInfo.p);
        RealmList<roPlaylistTrack> trackIdsList = object.realmGet$trackIds();
        if (trackIdsList != null && trackIdsList.size() == trackIdsOsList.Q()) {
            int objectCount = trackIdsList.size();
            for (int i = 0; i < objectCount; i++) {
                roPlaylistTrack trackIdsItem = trackIdsList.get(i);
                Long cacheItemIndextrackIds = cache.get(trackIdsItem);
                if (cacheItemIndextrackIds == null) {
                    cacheItemIndextrackIds = n1.j(realm, trackIdsItem, cache);
                }
                trackIdsOsList.O(i, cacheItemIndextrackIds);
            }
        } else {
            trackIdsOsList.E();
            if (trackIdsList != null) {
                for (roPlaylistTrack trackIdsItem : trackIdsList) {
                    Long cacheItemIndextrackIds = cache.get(trackIdsItem);
                    if (cacheItemIndextrackIds == null) {
                        cacheItemIndextrackIds = n1.j(realm, trackIdsItem, cache);
                    }
                    trackIdsOsList.j(cacheItemIndextrackIds);
                }
            }
        }

        OsList coverImageOsList = new OsList(table.s(rowIndex), columnInfo.q);
        RealmList<roLocalisedString> coverImageList = object.realmGet$coverImage();
        if (coverImageList != null && coverImageList.size() == coverImageOsList.Q()) {
            int objectCount = coverImageList.size();
            for (int i = 0; i < objectCount; i++) {
                roLocalisedString coverImageItem = coverImageList.get(i);
                Long cacheItemIndexcoverImage = cache.get(coverImageItem);
                if (cacheItemIndexcoverImage == null) {
                    cacheItemIndexcoverImage = f1.j(realm, coverImageItem, cache);
                }
                coverImageOsList.O(i, cacheItemIndexcoverImage);
            }
        } else {
            coverImageOsList.E();
            if (coverImageList != null) {
                for (roLocalisedString coverImageItem : coverImageList) {
                    Long cacheItemIndexcoverImage = cache.get(coverImageItem);
                    if (cacheItemIndexcoverImage == null) {
                        cacheItemIndexcoverImage = f1.j(realm, coverImageItem, cache);
                    }
                    coverImageOsList.j(cacheItemIndexcoverImage);
                }
            }
        }

        Table.nativeSetBoolean(tableNativePtr, columnInfo.r, rowIndex, object.realmGet$isVideo(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.s, rowIndex, object.realmGet$isPublic(), false);
        return rowIndex;
    }

    /**
     * Applies j()'s insert-or-update logic to each object from the iterator, sharing one cache
     * across the whole batch. Nothing is returned; keys are left in the cache.
     */
    public static void k(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.p0(roPlaylist.class);
        long tableNativePtr = table.getNativePtr();
        l1.a columnInfo = (l1.a) realm.q().f(roPlaylist.class);
        long pkColumnIndex = columnInfo.e;
        roPlaylist object = null;
        while (objects.hasNext()) {
            object = (roPlaylist) objects.next();
            // An object already in the cache is skipped, either because it appeared earlier in the
            // iterator or was reached through a link. Each object is therefore written at most
            // once per batch.
            if (cache.containsKey(object)) {
                continue;
            }
            // Managed objects from a realm with the same path are only recorded with their
            // existing key, and their rows are not rewritten.
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).a().f() != null && ((RealmObjectProxy) object).a().f().p().equals(realm.p())) {
                cache.put(object, ((RealmObjectProxy) object).a().g().getObjectKey());
            } else {
                long rowIndex = -1L;
                Object primaryKeyValue = object.realmGet$playlistId();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$playlistId());
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$playlistId());
                }
                // From here the body matches j(): cache first, then lists synced by size, then
                // scalars and nulls overwritten.
                cache.put(object, rowIndex);
                OsList nameOsList = new OsList(table.s(rowIndex), columnInfo.f);
                RealmList<roLocalisedString> nameList = object.realmGet$name();
                if (nameList != null && nameList.size() == nameOsList.Q()) {
                    int objectCount = nameList.size();
                    for (int i = 0; i < objectCount; i++) {
                        roLocalisedString nameItem = nameList.get(i);
                        Long cacheItemIndexname = cache.get(nameItem);
                        if (cacheItemIndexname == null) {
                            cacheItemIndexname = f1.j(realm, nameItem, cache);
                        }
                        nameOsList.O(i, cacheItemIndexname);
                    }
                } else {
                    nameOsList.E();
                    if (nameList != null) {
                        for (roLocalisedString nameItem : nameList) {
                            Long cacheItemIndexname = cache.get(nameItem);
                            if (cacheItemIndexname == null) {
                                cacheItemIndexname = f1.j(realm, nameItem, cache);
                            }
                            nameOsList.j(cacheItemIndexname);
                        }
                    }
                }

                OsList descriptionOsList = new OsList(table.s(rowIndex), columnInfo.g);
                RealmList<roLocalisedString> descriptionList = object.realmGet$description();
                if (descriptionList != null && descriptionList.size() == descriptionOsList.Q()) {
                    int objectCount = descriptionList.size();
                    for (int i = 0; i < objectCount; i++) {
                        roLocalisedString descriptionItem = descriptionList.get(i);
                        Long cacheItemIndexdescription = cache.get(descriptionItem);
                        if (cacheItemIndexdescription == null) {
                            cacheItemIndexdescription = f1.j(realm, descriptionItem, cache);
                        }
                        descriptionOsList.O(i, cacheItemIndexdescription);
                    }
                } else {
                    descriptionOsList.E();
                    if (descriptionList != null) {
                        for (roLocalisedString descriptionItem : descriptionList) {
                            Long cacheItemIndexdescription = cache.get(descriptionItem);
                            if (cacheItemIndexdescription == null) {
                                cacheItemIndexdescription = f1.j(realm, descriptionItem, cache);
                            }
                            descriptionOsList.j(cacheItemIndexdescription);
                        }
                    }
                }

                Table.nativeSetLong(tableNativePtr, columnInfo.h, rowIndex, (long) object.realmGet$creatorId(), false);
                String realmGet$creatorName = object.realmGet$creatorName();
                if (realmGet$creatorName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$creatorName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.i, rowIndex, false);
                }
                String realmGet$creatorImage = object.realmGet$creatorImage();
                if (realmGet$creatorImage != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.j, rowIndex, realmGet$creatorImage, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.j, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.k, rowIndex, (long) object.realmGet$trackCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.l, rowIndex, (long) object.realmGet$publicTrackCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.m, rowIndex, (long) object.realmGet$duration(), false);
                Date realmGet$createDate = object.realmGet$createDate();
                if (realmGet$createDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.n, rowIndex, realmGet$createDate.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.n, rowIndex, false);
                }
                Date realmGet$updateDate = object.realmGet$updateDate();
                if (realmGet$updateDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.o, rowIndex, realmGet$updateDate.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.o, rowIndex, false);
                }

                OsList trackIdsOsList = new OsList(table.s(rowIndex), columnInfo.p);
                RealmList<roPlaylistTrack> trackIdsList = object.realmGet$trackIds();
                if (trackIdsList != null && trackIdsList.size() == trackIdsOsList.Q()) {
                    int objectCount = trackIdsList.size();
                    for (int i = 0; i < objectCount; i++) {
                        roPlaylistTrack trackIdsItem = trackIdsList.get(i);
                        Long cacheItemIndextrackIds = cache.get(trackIdsItem);
                        if (cacheItemIndextrackIds == null) {
                            cacheItemIndextrackIds = n1.j(realm, trackIdsItem, cache);
                        }
                        trackIdsOsList.O(i, cacheItemIndextrackIds);
                    }
                } else {
                    trackIdsOsList.E();
                    if (trackIdsList != null) {
                        for (roPlaylistTrack trackIdsItem : trackIdsList) {
                            Long cacheItemIndextrackIds = cache.get(trackIdsItem);
                            if (cacheItemIndextrackIds == null) {
                                cacheItemIndextrackIds = n1.j(realm, trackIdsItem, cache);
                            }
                            trackIdsOsList.j(cacheItemIndextrackIds);
                        }
                    }
                }

                OsList coverImageOsList = new OsList(table.s(rowIndex), columnInfo.q);
                RealmList<roLocalisedString> coverImageList = object.realmGet$coverImage();
                if (coverImageList != null && coverImageList.size() == coverImageOsList.Q()) {
                    int objectCount = coverImageList.size();
                    for (int i = 0; i < objectCount; i++) {
                        roLocalisedString coverImageItem = coverImageList.get(i);
                        Long cacheItemIndexcoverImage = cache.get(coverImageItem);
                        if (cacheItemIndexcoverImage == null) {
                            cacheItemIndexcoverImage = f1.j(realm, coverImageItem, cache);
                        }
                        coverImageOsList.O(i, cacheItemIndexcoverImage);
                    }
                } else {
                    coverImageOsList.E();
                    if (coverImageList != null) {
                        for (roLocalisedString coverImageItem : coverImageList) {
                            Long cacheItemIndexcoverImage = cache.get(coverImageItem);
                            if (cacheItemIndexcoverImage == null) {
                                cacheItemIndexcoverImage = f1.j(realm, coverImageItem, cache);
                            }
                            coverImageOsList.j(cacheItemIndexcoverImage);
                        }
                    }
                }

                Table.nativeSetBoolean(tableNativePtr, columnInfo.r, rowIndex, object.realmGet$isVideo(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.s, rowIndex, object.realmGet$isPublic(), false);
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed playlist, following list links up to maxDepth levels.
     * For example, with currentDepth 0 and maxDepth 0, only scalars are copied and all four lists
     * are set to null. With maxDepth 1, each list is filled with items copied at depth 1.
     */
    public static roPlaylist f(roPlaylist realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // A null object, or one beyond maxDepth, yields null. Linked lists can therefore contain
        // null entries.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        roPlaylist unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new roPlaylist();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // An object already copied at the same or a shallower depth returns its earlier copy.
            // If it is now reached at a shallower depth, that copy is refilled and its depth
            // lowered, so lists it skipped the first time get copied.
            if (currentDepth >= cachedObject.a) {
                return (roPlaylist) cachedObject.b;
            }
            unmanagedObject = (roPlaylist) cachedObject.b;
            cachedObject.a = currentDepth;
        }
        unmanagedObject.realmSet$playlistId(realmObject.realmGet$playlistId());
        // At maxDepth the list fields are set to null, not to empty lists, so a detached copy
        // shows where copying stopped.
        if (currentDepth == maxDepth) {
            unmanagedObject.realmSet$name(null);
        } else {
            RealmList<roLocalisedString> managedNameList = realmObject.realmGet$name();
            RealmList<roLocalisedString> unmanagedNameList = new RealmList<roLocalisedString>();
            // The empty list is attached to the copy before being filled. A cycle that leads back
            // here finds this copy in the cache, already holding the list.
            unmanagedObject.realmSet$name(unmanagedNameList);
            int nextDepth = currentDepth + 1;
            int size = managedNameList.size();
            for (int i = 0; i < size; i++) {
                roLocalisedString item = f1.f(managedNameList.get(i), nextDepth, maxDepth, cache);
                unmanagedNameList.add(item);
            }
        }
        if (currentDepth == maxDepth) {
            unmanagedObject.realmSet$description(null);
        } else {
            RealmList<roLocalisedString> managedDescriptionList = realmObject.realmGet$description();
            RealmList<roLocalisedString> unmanagedDescriptionList = new RealmList<roLocalisedString>();
            unmanagedObject.realmSet$description(unmanagedDescriptionList);
            int nextDepth = currentDepth + 1;
            int size = managedDescriptionList.size();
            for (int i = 0; i < size; i++) {
                roLocalisedString item = f1.f(managedDescriptionList.get(i), nextDepth, maxDepth, cache);
                unmanagedDescriptionList.add(item);
            }
        }
        unmanagedObject.realmSet$creatorId(realmObject.realmGet$creatorId());
        unmanagedObject.realmSet$creatorName(realmObject.realmGet$creatorName());
        unmanagedObject.realmSet$creatorImage(realmObject.realmGet$creatorImage());
        unmanagedObject.realmSet$trackCount(realmObject.realmGet$trackCount());
        unmanagedObject.realmSet$publicTrackCount(realmObject.realmGet$publicTrackCount());
        unmanagedObject.realmSet$duration(realmObject.realmGet$duration());
        unmanagedObject.realmSet$createDate(realmObject.realmGet$createDate());
        unmanagedObject.realmSet$updateDate(realmObject.realmGet$updateDate());
        if (currentDepth == maxDepth) {
            unmanagedObject.realmSet$trackIds(null);
        } else {
            RealmList<roPlaylistTrack> managedTrackIdsList = realmObject.realmGet$trackIds();
            RealmList<roPlaylistTrack> unmanagedTrackIdsList = new RealmList<roPlaylistTrack>();
            unmanagedObject.realmSet$trackIds(unmanagedTrackIdsList);
            int nextDepth = currentDepth + 1;
            int size = managedTrackIdsList.size();
            for (int i = 0; i < size; i++) {
                // Track items are copied through n1.f at the next depth.
                roPlaylistTrack item = n1.f(managedTrackIdsList.get(i), nextDepth, maxDepth, cache);
                unmanagedTrackIdsList.add(item);
            }
        }
        if (currentDepth == maxDepth) {
            unmanagedObject.realmSet$coverImage(null);
        } else {
            RealmList<roLocalisedString> managedCoverImageList = realmObject.realmGet$coverImage();
            RealmList<roLocalisedString> unmanagedCoverImageList = new RealmList<roLocalisedString>();
            unmanagedObject.realmSet$coverImage(unmanagedCoverImageList);
            int nextDepth = currentDepth + 1;
            int size = managedCoverImageList.size();
            for (int i = 0; i < size; i++) {
                roLocalisedString item = f1.f(managedCoverImageList.get(i), nextDepth, maxDepth, cache);
                unmanagedCoverImageList.add(item);
            }
        }
        unmanagedObject.realmSet$isVideo(realmObject.realmGet$isVideo());
        unmanagedObject.realmSet$isPublic(realmObject.realmGet$isPublic());
        return unmanagedObject;
    }

    /**
     * Creates a proxy for an existing row. The context is set before construction and released
     * with a() afterwards, with false and an empty list passed as in d().
     */
    static l1 l(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        objectContext.g(realm, row, realm.q().f(roPlaylist.class), false, Collections.emptyList());
        l1 proxy = new l1();
        objectContext.a();
        return proxy;
    }

    /**
     * Overwrites an existing row with every field of newObject, then returns the already-cached
     * proxy realmObject, not a new one.
     */
    static roPlaylist m(Realm realm, l1.a columnInfo, roPlaylist realmObject, roPlaylist newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.p0(roPlaylist.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.e(columnInfo.e, newObject.realmGet$playlistId());
        // Nested items are copied through f1.d with update always true, whatever flag the caller
        // of d() passed.
        RealmList<roLocalisedString> nameRealmList = newObject.realmGet$name();
        if (nameRealmList != null) {
            RealmList<roLocalisedString> nameManagedCopy = new RealmList<roLocalisedString>();
            for (int i = 0; i < nameRealmList.size(); i++) {
                roLocalisedString nameItem = nameRealmList.get(i);
                roLocalisedString cachenameItem = (roLocalisedString) cache.get(nameItem);
                if (cachenameItem != null) {
                    nameManagedCopy.add(cachenameItem);
                } else {
                    nameManagedCopy.add(f1.d(realm, (f1.a) realm.q().f(roLocalisedString.class), nameItem, true, cache, flags));
                }
            }
            builder.k(columnInfo.f, nameManagedCopy);
        } else {
            // A null source list is written as an empty list, so updating with null leaves no
            // links stored in that column.
            builder.k(columnInfo.f, new RealmList<roLocalisedString>());
        }
        RealmList<roLocalisedString> descriptionRealmList = newObject.realmGet$description();
        if (descriptionRealmList != null) {
            RealmList<roLocalisedString> descriptionManagedCopy = new RealmList<roLocalisedString>();
            for (int i = 0; i < descriptionRealmList.size(); i++) {
                roLocalisedString descriptionItem = descriptionRealmList.get(i);
                roLocalisedString cachedescriptionItem = (roLocalisedString) cache.get(descriptionItem);
                if (cachedescriptionItem != null) {
                    descriptionManagedCopy.add(cachedescriptionItem);
                } else {
                    descriptionManagedCopy.add(f1.d(realm, (f1.a) realm.q().f(roLocalisedString.class), descriptionItem, true, cache, flags));
                }
            }
            builder.k(columnInfo.g, descriptionManagedCopy);
        } else {
            builder.k(columnInfo.g, new RealmList<roLocalisedString>());
        }
        builder.e(columnInfo.h, newObject.realmGet$creatorId());
        builder.l(columnInfo.i, newObject.realmGet$creatorName());
        builder.l(columnInfo.j, newObject.realmGet$creatorImage());
        builder.e(columnInfo.k, newObject.realmGet$trackCount());
        builder.e(columnInfo.l, newObject.realmGet$publicTrackCount());
        builder.e(columnInfo.m, newObject.realmGet$duration());
        builder.c(columnInfo.n, newObject.realmGet$createDate());
        builder.c(columnInfo.o, newObject.realmGet$updateDate());
        RealmList<roPlaylistTrack> trackIdsRealmList = newObject.realmGet$trackIds();
        if (trackIdsRealmList != null) {
            RealmList<roPlaylistTrack> trackIdsManagedCopy = new RealmList<roPlaylistTrack>();
            for (int i = 0; i < trackIdsRealmList.size(); i++) {
                roPlaylistTrack trackIdsItem = trackIdsRealmList.get(i);
                roPlaylistTrack cachetrackIdsItem = (roPlaylistTrack) cache.get(trackIdsItem);
                if (cachetrackIdsItem != null) {
                    trackIdsManagedCopy.add(cachetrackIdsItem);
                } else {
                    // Track items are copied through n1.d with update always true.
                    trackIdsManagedCopy.add(n1.d(realm, (n1.a) realm.q().f(roPlaylistTrack.class), trackIdsItem, true, cache, flags));
                }
            }
            builder.k(columnInfo.p, trackIdsManagedCopy);
        } else {
            builder.k(columnInfo.p, new RealmList<roPlaylistTrack>());
        }
        RealmList<roLocalisedString> coverImageRealmList = newObject.realmGet$coverImage();
        if (coverImageRealmList != null) {
            RealmList<roLocalisedString> coverImageManagedCopy = new RealmList<roLocalisedString>();
            for (int i = 0; i < coverImageRealmList.size(); i++) {
                roLocalisedString coverImageItem = coverImageRealmList.get(i);
                roLocalisedString cachecoverImageItem = (roLocalisedString) cache.get(coverImageItem);
                if (cachecoverImageItem != null) {
                    coverImageManagedCopy.add(cachecoverImageItem);
                } else {
                    coverImageManagedCopy.add(f1.d(realm, (f1.a) realm.q().f(roLocalisedString.class), coverImageItem, true, cache, flags));
                }
            }
            builder.k(columnInfo.q, coverImageManagedCopy);
        } else {
            builder.k(columnInfo.q, new RealmList<roLocalisedString>());
        }
        builder.b(columnInfo.r, newObject.realmGet$isVideo());
        builder.b(columnInfo.s, newObject.realmGet$isPublic());
        // All fields are collected in the builder first and committed by n together.
        builder.n();
        return realmObject;
    }

    /**
     * Produces a debug string such as "roPlaylist =
     * proxy[{playlistId:7},{name:RealmList<roLocalisedString>[2]},…]". Lists show only their size,
     * and a null string shows as "null".
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An invalid object returns a fixed text before any getter touches its row.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("roPlaylist = proxy[");
        stringBuilder.append("{playlistId:");
        stringBuilder.append(realmGet$playlistId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append("RealmList<roLocalisedString>[").append(realmGet$name().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{description:");
        stringBuilder.append("RealmList<roLocalisedString>[").append(realmGet$description().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{creatorId:");
        stringBuilder.append(realmGet$creatorId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{creatorName:");
        stringBuilder.append(realmGet$creatorName() != null ? realmGet$creatorName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{creatorImage:");
        stringBuilder.append(realmGet$creatorImage() != null ? realmGet$creatorImage() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{trackCount:");
        stringBuilder.append(realmGet$trackCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{publicTrackCount:");
        stringBuilder.append(realmGet$publicTrackCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{duration:");
        stringBuilder.append(realmGet$duration());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createDate:");
        stringBuilder.append(realmGet$createDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updateDate:");
        stringBuilder.append(realmGet$updateDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{trackIds:");
        stringBuilder.append("RealmList<roPlaylistTrack>[").append(realmGet$trackIds().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{coverImage:");
        stringBuilder.append("RealmList<roLocalisedString>[").append(realmGet$coverImage().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isVideo:");
        stringBuilder.append(realmGet$isVideo());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isPublic:");
        stringBuilder.append(realmGet$isPublic());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Returns the proxy state. It is null until b() has run.
     */
    @Override
    public ProxyState<?> a() {
        return b;
    }

    /**
     * Combines the realm path, the table name and the object key with factor 31, starting from 17.
     */
    @Override
    public int hashCode() {
        String realmName = b.f().p();
        String tableName = b.g().getTable().p();
        long rowIndex = b.g().getObjectKey();
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit key into an int by XOR-ing its high half into its low half. For
        // example, key 5 contributes 5, and key 2^32 contributes 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only if all of these match: realm path, the v() result, the version ID
     * of their realm's e, table name and object key. The same row seen at different versions is
     * therefore unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an unmanaged roPlaylist never equals a proxy,
        // even with identical field values.
        if (o == null || getClass() != o.getClass()) return false;
        l1 aRoPlaylist = (l1) o;

        BaseRealm otherRealm = aRoPlaylist.b.f();
        BaseRealm thisRealm = b.f();
        String realmName = thisRealm.p();
        String otherRealmName = otherRealm.p();
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;
        if (thisRealm.v() != otherRealm.v()) return false;
        // Compares version IDs of the two realms' shared state, so proxies read at different
        // points in time compare unequal.
        if (!thisRealm.e.getVersionID().equals(otherRealm.e.getVersionID())) {
            return false;
        }
        String tableName = b.g().getTable().p();
        String otherTableName = aRoPlaylist.b.g().getTable().p();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Rows are compared by object key only after realm and table have matched, because keys
        // are unique only within one table.
        return b.g().getObjectKey() == aRoPlaylist.b.g().getObjectKey();
    }
}
