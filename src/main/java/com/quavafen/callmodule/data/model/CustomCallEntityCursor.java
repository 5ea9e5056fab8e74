/*
 * Writes CustomCallEntity objects to the ObjectBox store. The Factory builds this cursor for a
 * transaction, and the static fields hold each property id from CustomCallEntity_. put splits the
 * ten non-id fields over two native collect calls, then writes the assigned id back into the
 * entity.
 */
package com.quavafen.callmodule.data.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for entity "CustomCallEntity".
 */
@SuppressWarnings("unused")
public final class CustomCallEntityCursor extends Cursor<CustomCallEntity> {
    private final static CustomCallEntity_.CustomCallEntityIdGetter ID_GETTER = CustomCallEntity_.__ID_GETTER;

    private final static int __ID_wayId = CustomCallEntity_.wayId.id;
    private final static int __ID_acceptWay = CustomCallEntity_.acceptWay.id;
    private final static int __ID_type = CustomCallEntity_.type.id;
    private final static int __ID_centerPath = CustomCallEntity_.centerPath.id;
    private final static int __ID_acceptPath = CustomCallEntity_.acceptPath.id;
    private final static int __ID_centerRes = CustomCallEntity_.centerRes.id;
    private final static int __ID_acceptRes = CustomCallEntity_.acceptRes.id;
    private final static int __ID_rejectRes = CustomCallEntity_.rejectRes.id;
    private final static int __ID_rejectPath = CustomCallEntity_.rejectPath.id;
    private final static int __ID_rejectWay = CustomCallEntity_.rejectWay.id;

    public CustomCallEntityCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
        super(tx, rawCursor, CustomCallEntity_.__INSTANCE, boxStore);
    }

    @Internal
    static final class Factory implements CursorFactory<CustomCallEntity> {
        @Override
        public Cursor<CustomCallEntity> createCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
            return new CustomCallEntityCursor(tx, rawCursor, boxStore);
        }
    }

    @Override
    public long getId(CustomCallEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(CustomCallEntity entity) {
        String centerPath = entity.getCenterPath();
        // Null paths get property id 0, so their slots stay empty.
        int __id5 = centerPath != null ? __ID_centerPath : 0;
        String acceptPath = entity.getAcceptPath();
        int __id6 = acceptPath != null ? __ID_acceptPath : 0;
        String rejectPath = entity.getRejectPath();
        int __id10 = rejectPath != null ? __ID_rejectPath : 0;

        // The first call opens the write with PUT_FLAG_FIRST and key 0. The three paths take the
        // string slots, wayId, acceptWay and type take the three long slots, and the three Res
        // values take the int slots. That leaves no numeric slot for rejectWay.
        collect313311(cursor, 0, PUT_FLAG_FIRST,
                __id5, centerPath, __id6, acceptPath, __id10, rejectPath,
                0, null, __ID_wayId, entity.getWayId(), __ID_acceptWay, entity.getAcceptWay(),
                __ID_type, entity.getType(), __ID_centerRes, entity.getCenterRes(),
                __ID_acceptRes, entity.getAcceptRes(), __ID_rejectRes, entity.getRejectRes(),
                0, 0.0F, 0, 0.0);

        // The second call carries the real key and PUT_FLAG_COMPLETE, so its return is the id.
        // rejectWay fills one of its four long slots, and the other three pass id 0. The two calls
        // must stay in this order.
        long __assignedId = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __ID_rejectWay, entity.getRejectWay(), 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }
}
