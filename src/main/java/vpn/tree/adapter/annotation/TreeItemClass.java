package vpn.tree.adapter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import vpn.tree.adapter.item.TreeItem;

/**
 * Names the TreeItem class that shows a data class; ItemHelperFactory reads it to build the rows.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TreeItemClass {
    Class<? extends TreeItem> iClass();
}
