/*
 * Writes TopTab objects into the ObjectBox store. The nested Factory builds one cursor per
 * transaction and raw cursor handle. put sends the entity's fields to the native cursor in three
 * collect calls that must run in order (first, middle, complete) and then copies the assigned id
 * back into the object.
 */
package com.quavafen.callmodule.data.model;


import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for entity "TopTab".
 */
@SuppressWarnings("unused")
public final class TopTabCursor extends Cursor<TopTab> {
    private final static TopTab_.TopTabIdGetter ID_GETTER = TopTab_.__ID_GETTER;

    /**
     * Property ids are looked up once from TopTab_ when the class loads; put passes each id next
     * to its value so the native side knows which field the value belongs to.
     */
    private final static int __ID_id = TopTab_.id.id;
    private final static int __ID_categoryId = TopTab_.categoryId.id;
    private final static int __ID_tabName = TopTab_.tabName.id;
    private final static int __ID_tabType = TopTab_.tabType.id;
    private final static int __ID_introduce = TopTab_.introduce.id;
    private final static int __ID_backgroundUrl = TopTab_.backgroundUrl.id;
    private final static int __ID_isSelect = TopTab_.isSelect.id;
    private final static int __ID_selecteIcon = TopTab_.selecteIcon.id;
    private final static int __ID_unselecteIcon = TopTab_.unselecteIcon.id;
    private final static int __ID_afterFontColor = TopTab_.afterFontColor.id;
    private final static int __ID_beforeFontColor = TopTab_.beforeFontColor.id;
    private final static int __ID_classify = TopTab_.classify.id;

    @Override
    public long getId(TopTab entity) {
        return ID_GETTER.getId(entity);
    }

    public TopTabCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
        super(tx, rawCursor, TopTab_.__INSTANCE, boxStore);
    }

    @Internal
    static final class Factory implements CursorFactory<TopTab> {
        @Override
        public Cursor<TopTab> createCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
            return new TopTabCursor(tx, rawCursor, boxStore);
        }
    }

    @Override
    public long put(TopTab tab) {
        String categoryId = tab.getCategoryId();
        // A null string is sent with property id 0 instead of its real id, which leaves that slot
        // empty; for example, a null tabName gives __id3 = 0 and no tabName is stored.
        int __id2 = categoryId != null ? __ID_categoryId : 0;
        String tabName = tab.getTabName();
        int __id3 = tabName != null ? __ID_tabName : 0;
        String introduce = tab.getIntroduce();
        int __id5 = introduce != null ? __ID_introduce : 0;
        String backgroundUrl = tab.getBackgroundUrl();
        int __id6 = backgroundUrl != null ? __ID_backgroundUrl : 0;

        // PUT_FLAG_FIRST opens a multi-call put, and this call carries four string slots. The key
        // argument is 0 here because only the final call supplies it.
        collect400000(this.cursor, 0, PUT_FLAG_FIRST, __id2, categoryId, __id3, tabName, __id5, introduce,
                __id6, backgroundUrl);

        String selecteIcon = tab.getSelecteIcon();
        int __id7 = selecteIcon != null ? __ID_selecteIcon : 0;
        String unselecteIcon = tab.getUnselecteIcon();
        int __id8 = unselecteIcon != null ? __ID_unselecteIcon : 0;
        String afterFontColor = tab.getAfterFontColor();
        int __id9 = afterFontColor != null ? __ID_afterFontColor : 0;
        String beforeFontColor = tab.getBeforeFontColor();
        int __id10 = beforeFontColor != null ? __ID_beforeFontColor : 0;

        // Middle call with flags 0: it adds the next four strings to the same pending record
        // before the completing call.
        collect400000(this.cursor, 0, 0, __id7, selecteIcon, __id8, unselecteIcon, __id9, afterFontColor, __id10,
                beforeFontColor);

        String classify = tab.getClassify();
        int __id12 = classify != null ? __ID_classify : 0;

        // PUT_FLAG_COMPLETE ends the record and returns its id. This call passes the key from
        // tab.getEntityId(), carries classify plus id, tabType and isSelect as numbers (isSelect
        // as 1 or 0), and uses property id 0 for every unused slot.
        long id = collect313311(this.cursor, tab.getEntityId(), PUT_FLAG_COMPLETE, __id12, classify, 0, null, 0,
                null, 0, null, __ID_id, tab.getId(), __ID_tabType, tab.getTabType(), __ID_isSelect,
                tab.isSelect() ? 1L : 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the returned id back lets a later put of the same object address the same
        // record.
        tab.setEntityId(id);
        return id;
    }
}
