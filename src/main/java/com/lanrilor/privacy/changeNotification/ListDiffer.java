/*
 * Computes what changed between an old and a new list of MainItem values, keyed by each item's
 * identifier string. An id found only in the new list marks its items as added, and an id found
 * only in the old list marks its items as removed. When sub-item lists are present, items kept on
 * both sides are passed to mergeSubItems, and their sub-item additions and removals are appended
 * to those lists. ChangeRequest carries the two input lists, and computeChanges is the entry
 * point. Matched items have their sub-item lists overwritten during the diff.
 */
package com.lanrilor.privacy.changeNotification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class ListDiffer {
    /**
     * Input pair read by buildChangeSet; it is never replaced after construction.
     */
    private final ChangeRequest request;

    public ListDiffer(ChangeRequest request) {
        this.request = request;
    }

    /**
     * A null list on either side skips the id comparison: the other side is reported whole as
     * added or removed.
     */
    private final ChangeList buildChangeSet() {
        List oldItems = request.getOldItems();
        if (oldItems != null) {
            List newItems = request.getNewItems();
            if (newItems != null) {
                Iterable oldIterable = (Iterable) oldItems;
                // collectionSizeOrDefault uses the list's size as the capacity, or 10 when the
                // iterable is not a Collection.
                Collection oldIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(oldIterable, 10));
                for (MainItem item : (Iterable<MainItem>) oldIterable) {
                    oldIds.add(item.getIdentifierString());
                }
                Iterable newIterable = (Iterable) newItems;
                Collection newIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(newIterable, 10));
                for (MainItem item : (Iterable<MainItem>) newIterable) {
                    newIds.add(item.getIdentifierString());
                }
                // The ids are compared as sets. For old ids [a, b] and new ids [b, c], addedIds is
                // {c} and removedIds is {a}.
                Set addedIds = CollectionsKt.subtract(newIds, oldIds);
                Collection addedItems = new ArrayList<>();
                // This walks the full new list, so input order is kept and every item sharing an
                // added id is included, duplicates too.
                for (Object item : newIterable) {
                    if (addedIds.contains(((MainItem) item).getIdentifierString())) {
                        addedItems.add(item);
                    }
                }
                // filterNotNull drops null elements and returns a List for the factory.
                List added = CollectionsKt.filterNotNull(addedItems);
                Set removedIds = CollectionsKt.subtract(oldIds, newIds);
                Collection removedItems = new ArrayList<>();
                for (Object item : oldIterable) {
                    if (removedIds.contains(((MainItem) item).getIdentifierString())) {
                        removedItems.add(item);
                    }
                }
                List removed = CollectionsKt.filterNotNull(removedItems);
                // When the item first() returns from the new list has no sub-item list, only
                // whole-item additions and removals are reported and sub-items are not compared.
                if (newItems.isEmpty() || ((MainItem) CollectionsKt.first(newItems)).getSubItemsList() == null) {
                    return ChangeList.ChangeListFactory.create(added, removed);
                }
                // Items present on both sides are compared by their sub-items
                Set oldItemSet = CollectionsKt.toMutableSet(oldIterable);
                Set newItemSet = CollectionsKt.toMutableSet(newIterable);
                Iterable keptOldItems = (Iterable) oldItemSet;
                // Only items whose id exists on both sides remain, which gives the two sets the
                // same ids before mergeSubItems pairs them.
                CollectionsKt.removeAll(keptOldItems, item -> removedIds.contains(((MainItem) item).getIdentifierString()));
                Iterable keptNewItems = (Iterable) newItemSet;
                CollectionsKt.removeAll(keptNewItems, item -> addedIds.contains(((MainItem) item).getIdentifierString()));
                // subItemChanges holds the matched items rewritten to carry only their sub-item
                // differences.
                ChangeList subItemChanges = mergeSubItems(CollectionsKt.toList(keptOldItems), CollectionsKt.toList(keptNewItems));
                ChangeList.ChangeListFactory factory = ChangeList.ChangeListFactory;
                List addedSubItems;
                // A missing sub-item result falls back to CollectionsKt.emptyList(), so plus always gets a non-null
                // second argument.
                if (subItemChanges == null || (addedSubItems = subItemChanges.getAdded()) == null) {
                    addedSubItems = CollectionsKt.emptyList();
                }
                // Whole added items come first and items with sub-item changes follow. For
                // example, [c] plus [b'] gives [c, b'].
                List allAdded = CollectionsKt.plus((Collection) added, (Iterable) addedSubItems);
                List removedSubItems;
                if (subItemChanges == null || (removedSubItems = subItemChanges.getRemoved()) == null) {
                    removedSubItems = CollectionsKt.emptyList();
                }
                return factory.create(allAdded, CollectionsKt.plus((Collection) removed, (Iterable) removedSubItems));
            } else {
                // Every old item counts as removed and the added side is null.
                return ChangeList.ChangeListFactory.create(null, request.getOldItems());
            }
        } else {
            // Every new item counts as added, and that list is null when both sides are null.
            return ChangeList.ChangeListFactory.create(request.getNewItems(), null);
        }
    }

    /**
     * Both sides are sorted by identifier string before zip pairs them. A pair is kept only when
     * Intrinsics.areEqual accepts its two identifier strings.
     */
    private final ChangeList mergeSubItems(List oldItems, List newItems) {
        // zip stops at the shorter list. Once the two lists are sorted the same way, an id present
        // on both sides lines up at the same index unless duplicates shift it.
        Iterable pairs = (Iterable) CollectionsKt.zip((Iterable) CollectionsKt.sortedWith((Iterable) oldItems, new ItemIdentifierComparator()),
                (Iterable) CollectionsKt.sortedWith((Iterable) newItems, new SecondItemIdentifierComparator()));
        ArrayList matchingPairs = new ArrayList<>();
        for (Object element : pairs) {
            Pair pair = (Pair) element;
            if (Intrinsics.areEqual(((MainItem) pair.getFirst()).getIdentifierString(), ((MainItem) pair.getSecond()).getIdentifierString())) {
                matchingPairs.add(element);
            }
        }
        Collection changedPairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(matchingPairs, 10));
        // Each matched pair is reduced to a pair of nullable items: the first holds sub-item
        // additions and the second holds sub-item removals.
        for (Pair pair : (ArrayList<Pair>) matchingPairs) {
            List newSubItems = ((MainItem) pair.getSecond()).getSubItemsList();
            Set newSubItemSet;
            // A null sub-item list on either side is replaced by SetsKt.emptySet() before the two sets are
            // compared.
            if (newSubItems == null || (newSubItemSet = CollectionsKt.toSet((Iterable) newSubItems)) == null) {
                newSubItemSet = SetsKt.emptySet();
            }
            List oldSubItems = ((MainItem) pair.getFirst()).getSubItemsList();
            Set oldSubItemSet;
            if (oldSubItems == null || (oldSubItemSet = CollectionsKt.toSet((Iterable) oldSubItems)) == null) {
                oldSubItemSet = SetsKt.emptySet();
            }
            // Set subtraction over sub-item equality. For old {x, y} and new {y, z}, added is [z]
            // and removed is [x].
            List addedSubItems = CollectionsKt.filterNotNull((Iterable) CollectionsKt.subtract(newSubItemSet, oldSubItemSet));
            List removedSubItems = CollectionsKt.filterNotNull((Iterable) CollectionsKt.subtract(oldSubItemSet, newSubItemSet));
            // The old-side item object is reused and its sub-item list replaced with the added
            // sub-items. This mutates the item that came from the request's old list.
            MainItem addedItem = (MainItem) pair.getFirst();
            addedItem.setSubItemList(addedSubItems);
            MainItem removedItem = null;
            // An empty addition list nulls the first slot, so filterNotNull later leaves this item
            // out of the added result.
            if (addedSubItems.size() <= 0) {
                addedItem = null;
            }
            // The new-side item is reused in the same way for removed sub-items and is kept only
            // when at least one was removed.
            MainItem newItem = (MainItem) pair.getSecond();
            newItem.setSubItemList(removedSubItems);
            if (removedSubItems.size() > 0) {
                removedItem = newItem;
            }
            changedPairs.add(new Pair<>(addedItem, removedItem));
        }
        // unzip splits the pairs into two lists of equal length. Nulls mark "no change on this
        // side" and are filtered before the ChangeList is built.
        Pair unzipped = CollectionsKt.unzip((Iterable) CollectionsKt.toList(changedPairs));
        return ChangeList.ChangeListFactory.create(CollectionsKt.filterNotNull((Iterable) unzipped.getFirst()), CollectionsKt.filterNotNull((Iterable) unzipped.getSecond()));
    }

    /**
     * Public entry point. Each call recomputes from the stored request.
     */
    public final ChangeList computeChanges() {
        return this.buildChangeSet();
    }

    /**
     * Value holder whose equality and hash depend only on the two list references' contents, and
     * either may be null.
     */
    public static final class ChangeRequest {
        private final List oldItems;
        private final List newItems;

        public ChangeRequest(List oldItems, List newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        public final List getOldItems() {
            return this.oldItems;
        }

        public final List getNewItems() {
            return this.newItems;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof ListDiffer.ChangeRequest)) {
                return false;
            } else {
                ListDiffer.ChangeRequest that = (ListDiffer.ChangeRequest) other;
                if (!Intrinsics.areEqual(this.oldItems, that.oldItems)) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.newItems, that.newItems);
                }
            }
        }

        @Override
        public int hashCode() {
            // A null list contributes 0, and the old list's hash is weighted by 31 before the new
            // list's is added.
            int oldHash = this.oldItems == null ? 0 : this.oldItems.hashCode();
            return oldHash * 31 + (this.newItems == null ? 0 : this.newItems.hashCode());
        }

        @Override
        public String toString() {
            return "Request(oldItems=" + this.oldItems + ", newItems=" + this.newItems + ')';
        }
    }
}
