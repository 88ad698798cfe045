package panel;

/**
 * What the sticker shop asks of its screen: show its panel, or show or hide it.
 */
public interface ShopCallbacks {
    /**
     * Called by the shop whenever one of its pages is selected.
     */
    void onPanelShow();

    /**
     * Called when the shop header is tapped.
     */
    void onPanelToggle();
}
