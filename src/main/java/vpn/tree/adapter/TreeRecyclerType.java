package vpn.tree.adapter;

/**
 * Which rows of the tree a TreeRecyclerAdapter shows: SHOW_DEFAULT only the top level, SHOW_EXPAND
 * the top level plus the children of every expanded parent.
 */
public enum TreeRecyclerType {
    SHOW_DEFAULT,
    SHOW_EXPAND
}
