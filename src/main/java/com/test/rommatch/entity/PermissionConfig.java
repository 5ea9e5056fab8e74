/*
 * An immutable settings object built through its nested Builder. Each Builder setter stores one
 * value and returns the builder so calls chain, and build copies the values into final fields.
 * PermissionManager reads isEnabled to decide whether to load the permission rules. It reads
 * getType as the guide-page style, and checks whether getPermissionMap is empty to tell an app's
 * own selection from the default list.
 */
package com.test.rommatch.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings handed to {@link com.test.rommatch.util.PermissionManager#init}.
 */
public class PermissionConfig {

    private final boolean debug;
    private final boolean enabled;
    private final String productId;
    private final String channel;
    private final String oaid;
    private final int type;
    /**
     * Holds the builder's map by reference, so later changes to the caller's map show through
     * here.
     */
    private final Map<Integer, AutoPermission> permissionMap;

    private PermissionConfig(Builder builder) {
        debug = builder.debug;
        enabled = builder.enabled;
        productId = builder.productId;
        channel = builder.channel;
        oaid = builder.oaid;
        type = builder.type;
        permissionMap = builder.permissionMap;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Product type; it also selects the style of the guide pages. */
    public int getType() {
        return type;
    }

    /** The permissions the app chose, by id; empty means the default list. */
    public Map<Integer, AutoPermission> getPermissionMap() {
        return permissionMap;
    }

    public static class Builder {
        private boolean debug;
        /**
         * Disabled configs are still stored by PermissionManager.init, but no rules are loaded for
         * them.
         */
        private boolean enabled = true;
        private String productId;
        private String channel;
        private String oaid;
        private int type;
        /**
         * A config built without setPermissionMap keeps this empty map, which puts the manager in
         * default-list mode.
         */
        private Map<Integer, AutoPermission> permissionMap = new HashMap<>();

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Must not be null, because PermissionManager.isSelectiveMode calls isEmpty on the stored
         * map.
         */
        public Builder setPermissionMap(Map<Integer, AutoPermission> permissionMap) {
            this.permissionMap = permissionMap;
            return this;
        }

        public PermissionConfig build() {
            return new PermissionConfig(this);
        }
    }
}
