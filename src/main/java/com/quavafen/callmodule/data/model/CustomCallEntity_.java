/*
 * Describes CustomCallEntity to ObjectBox as entity id 2: its names, class, cursor factory, id
 * getter and eleven Property handles, each returned by an EntityInfo getter.
 * CustomCallEntityCursor caches the property ids from these fields when writing.
 */
package com.quavafen.callmodule.data.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "CustomCallEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class CustomCallEntity_ implements EntityInfo<CustomCallEntity> {

    public static final String __ENTITY_NAME = "CustomCallEntity";
    public static final String __DB_NAME = "CustomCallEntity";

    public static final int __ENTITY_ID = 2;
    public static final Class<CustomCallEntity> __ENTITY_CLASS = CustomCallEntity.class;
    /**
     * The factory ObjectBox uses to create a CustomCallEntityCursor for each transaction.
     */
    public static final CursorFactory<CustomCallEntity> __CURSOR_FACTORY = new CustomCallEntityCursor.Factory();
    @Internal
    static final CustomCallEntityIdGetter __ID_GETTER = new CustomCallEntityIdGetter();
    /**
     * This is created before the Property fields, which need it; Java runs these static
     * initialisers top to bottom, so it cannot move below them.
     */
    public static final CustomCallEntity_ __INSTANCE = new CustomCallEntity_();

    /**
     * The second argument is the property's position, 0 to 10, and the third its id, 1 to 11. Only
     * id is marked as the id property, with column name id.
     */
    public static final Property<CustomCallEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<CustomCallEntity> wayId = new Property<>(__INSTANCE, 1, 2, int.class, "wayId");
    public static final Property<CustomCallEntity> acceptWay = new Property<>(__INSTANCE, 2, 3, int.class, "acceptWay");
    public static final Property<CustomCallEntity> type = new Property<>(__INSTANCE, 3, 4, int.class, "type");
    /**
     * The three path strings may be null; the cursor writes nothing for a null one.
     */
    public static final Property<CustomCallEntity> centerPath = new Property<>(__INSTANCE, 4, 5, String.class, "centerPath");
    public static final Property<CustomCallEntity> acceptPath = new Property<>(__INSTANCE, 5, 6, String.class, "acceptPath");
    public static final Property<CustomCallEntity> centerRes = new Property<>(__INSTANCE, 6, 7, int.class, "centerRes");
    public static final Property<CustomCallEntity> acceptRes = new Property<>(__INSTANCE, 7, 8, int.class, "acceptRes");
    public static final Property<CustomCallEntity> rejectRes = new Property<>(__INSTANCE, 8, 9, int.class, "rejectRes");
    public static final Property<CustomCallEntity> rejectPath = new Property<>(__INSTANCE, 9, 10, String.class, "rejectPath");
    public static final Property<CustomCallEntity> rejectWay = new Property<>(__INSTANCE, 10, 11, int.class, "rejectWay");

    @SuppressWarnings("unchecked")
    public static final Property<CustomCallEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            wayId,
            acceptWay,
            type,
            centerPath,
            acceptPath,
            centerRes,
            acceptRes,
            rejectRes,
            rejectPath,
            rejectWay
    };

    public static final Property<CustomCallEntity> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<CustomCallEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<CustomCallEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CustomCallEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CustomCallEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CustomCallEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class CustomCallEntityIdGetter implements IdGetter<CustomCallEntity> {
        @Override
        public long getId(CustomCallEntity object) {
            // Returns 0 for an entity not yet put, from the field's default, and afterwards the id
            // that put wrote back.
            return object.getId();
        }
    }
}
