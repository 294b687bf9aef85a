/*
 * Carries an AssetType, set at construction. Unlike most events here, it can be replaced later
 * through setType.
 */
package brarono.be.nebula.ui.events;

import brarono.be.nebula.core.asset.AssetType;

public class FavoritesChangedEvent {

    private AssetType type;

    public FavoritesChangedEvent(AssetType type) {
        this.type = type;
    }

    public void setType(AssetType assetType) {
        type = assetType;
    }

    public AssetType getType() {
        return type;
    }
}
