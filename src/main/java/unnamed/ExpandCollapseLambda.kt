/*
 * Packs several tree-row callbacks into one no-argument function, with id picking the action:
 * collapse or expand a continent row, bind a country row's name and tag, or collapse or expand a
 * country row. obj is cast to the item type and holder to TreeViewHolder on each call, so the pair
 * passed in must match the id.
 */
package unnamed

import com.android.vpn.base.VpnApp
import com.android.vpn.location.item.ContinentItem
import com.android.vpn.location.item.CountryItem
import com.rabbitvpn.vpn.R
import app.server.ServerConfig
import vpn.tree.adapter.base.TreeViewHolder

class ExpandCollapseLambda(val id: Int, val obj: Any, val holder: Any) : () -> Unit
{
    override fun invoke()
    {
        when (id)
        {
            0 ->
            {
                (obj as ContinentItem).onCollapse(holder as TreeViewHolder)
            }
            1 ->
            {
                (obj as ContinentItem).onExpand(holder as TreeViewHolder)
            }
            2 ->
            {
                val item = obj as CountryItem
                // The name is looked up by country code through the app context, and both name
                // views get the same text, so either one can be shown.
                val countryName = ServerConfig.instance.getCountryName(VpnApp.appContext, item.data.countryCode)
                (holder as TreeViewHolder).setText(R.id.tv_name, countryName)
                holder.setText(R.id.tv_name_with_tag, countryName);

                // Only belongType "all" or "special" counts as premium; any other value, null
                // included, does not.
                val isPremium = "all" == item.data.belongType || "special" == item.data.belongType
                // premium and free countries show their name with a tag image
                if(!isPremium && "FREE" != item.data.countryCode)
                {
                    holder.setVisible(R.id.tv_name, true)
                    holder.setVisible(R.id.tv_name_with_tag, false);
                    holder.setVisible(R.id.img_tag, false);

                }
                else
                {
                    holder.setVisible(R.id.tv_name, false)
                    holder.setVisible(R.id.tv_name_with_tag, true);
                    holder.setVisible(R.id.img_tag, true);
                    // Premium takes precedence over the FREE code: belongType "all" with code
                    // "FREE" shows tag_premium.
                    holder.setImageResource(R.id.img_tag, if (isPremium) R.mipmap.tag_premium else R.mipmap.tag_free);
                }
            }
            3 ->
            {
                (obj as CountryItem).onCollapse(holder as TreeViewHolder)
            }
            4 ->
            {
                (obj as CountryItem).onExpand(holder as TreeViewHolder)
            }
            else -> throw NullPointerException()
        }
    }
}
