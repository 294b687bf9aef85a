/*
 * Pairs a ribbon entry's id with its AssetType; the constructor sets both, and only getters read
 * them afterward.
 */
package brarono.be.nebula.data.responses.page;

import brarono.be.nebula.core.asset.AssetType;

public class RibbonItem {
    private String id;
    private AssetType type;

    public RibbonItem(AssetType type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public AssetType getType() {
        return type;
    }
}
