/*
 * Describes CallLogEntity to ObjectBox: its names, entity id, class, cursor factory, id getter and
 * one Property per field. All are static singletons returned by the EntityInfo getters.
 * CallLogEntityCursor reads its property ids from these fields, and query code can use them as
 * column handles.
 */
package com.quavafen.callmodule.data.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "CallLogEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class CallLogEntity_ implements EntityInfo<CallLogEntity> {

    public static final String __ENTITY_NAME = "CallLogEntity";
    public static final String __DB_NAME = "CallLogEntity";

    public static final int __ENTITY_ID = 1;
    public static final Class<CallLogEntity> __ENTITY_CLASS = CallLogEntity.class;
    public static final CursorFactory<CallLogEntity> __CURSOR_FACTORY = new CallLogEntityCursor.Factory();
    @Internal
    static final CallLogEntityIdGetter __ID_GETTER = new CallLogEntityIdGetter();
    /**
     * This must be created before the Property fields below, which pass it in; static initialisers
     * run in text order, so moving it lower would hand them null.
     */
    public static final CallLogEntity_ __INSTANCE = new CallLogEntity_();

    /**
     * The arguments are owner, position in __ALL_PROPERTIES, property id, Java type and field
     * name; the id property also marks itself as the id and gives its column name.
     */
    public static final Property<CallLogEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Property ids run 1 to 7 in field order; CallLogEntityCursor caches them in its own static
     * fields and writes each value under them.
     */
    public static final Property<CallLogEntity> date = new Property<>(__INSTANCE, 1, 2, long.class, "date");
    public static final Property<CallLogEntity> number = new Property<>(__INSTANCE, 2, 3, String.class, "number");
    public static final Property<CallLogEntity> name = new Property<>(__INSTANCE, 3, 4, String.class, "name");
    public static final Property<CallLogEntity> duration = new Property<>(__INSTANCE, 4, 5, long.class, "duration");
    public static final Property<CallLogEntity> contactId = new Property<>(__INSTANCE, 5, 6, long.class, "contactId");
    public static final Property<CallLogEntity> type = new Property<>(__INSTANCE, 6, 7, int.class, "type");

    @SuppressWarnings("unchecked")
    public static final Property<CallLogEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            date,
            number,
            name,
            duration,
            contactId,
            type
    };

    public static final Property<CallLogEntity> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<CallLogEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        // The same string as the entity name, so the stored name follows the class name.
        return __DB_NAME;
    }

    @Override
    public Property<CallLogEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CallLogEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CallLogEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CallLogEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class CallLogEntityIdGetter implements IdGetter<CallLogEntity> {
        @Override
        public long getId(CallLogEntity object) {
            // Reads the id that the cursor wrote back with setId after put; it is 0 before the
            // first put.
            return object.getId();
        }
    }
}
