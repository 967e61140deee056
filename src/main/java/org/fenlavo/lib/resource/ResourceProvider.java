package org.fenlavo.lib.resource;

/** A list of resource items. */
public interface ResourceProvider {
    int getCount();

    ResourceItem getItem(int index);

    /**
     * Another name for getItem, so implementations need only getItem and getCount.
     */
    default ResourceItem getRes(int index) {
        return getItem(index);
    }
}
