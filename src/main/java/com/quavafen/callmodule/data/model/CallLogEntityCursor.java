/*
 * Writes CallLogEntity objects to the ObjectBox store. The Factory lets the store build this
 * cursor for a transaction, and the static fields cache each property id from CallLogEntity_. put
 * packs every field into one native collect call that both opens and completes the write, then
 * copies the returned id back into the entity.
 */
package com.quavafen.callmodule.data.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for entity "CallLogEntity".
 */
@SuppressWarnings("unused")
public final class CallLogEntityCursor extends Cursor<CallLogEntity> {
    private final static CallLogEntity_.CallLogEntityIdGetter ID_GETTER = CallLogEntity_.__ID_GETTER;

    private final static int __ID_date = CallLogEntity_.date.id;
    private final static int __ID_number = CallLogEntity_.number.id;
    private final static int __ID_name = CallLogEntity_.name.id;
    private final static int __ID_duration = CallLogEntity_.duration.id;
    private final static int __ID_contactId = CallLogEntity_.contactId.id;
    private final static int __ID_type = CallLogEntity_.type.id;

    public CallLogEntityCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
        super(tx, rawCursor, CallLogEntity_.__INSTANCE, boxStore);
    }

    @Internal
    static final class Factory implements CursorFactory<CallLogEntity> {
        @Override
        public Cursor<CallLogEntity> createCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
            return new CallLogEntityCursor(tx, rawCursor, boxStore);
        }
    }

    @Override
    public long getId(CallLogEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(CallLogEntity entity) {
        String number = entity.getNumber();
        // A null string gets property id 0, which marks its slot empty so nothing is stored for
        // it.
        int __id3 = number != null ? __ID_number : 0;
        String name = entity.getName();
        int __id4 = name != null ? __ID_name : 0;

        // The slots are three strings, one byte array, three longs, three ints, a float and a
        // double, and unused ones pass id 0. A key of 0 on a new entity makes the store assign the
        // next id.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id3, number, __id4, name, 0, null,
                0, null, __ID_date, entity.getDate(), __ID_duration, entity.getDuration(),
                __ID_contactId, entity.getContactId(), __ID_type, entity.getType(),
                0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        entity.setId(__assignedId);
        return __assignedId;
    }
}
