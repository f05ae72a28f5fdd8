/*
 * Holds four tables that map AdSource ordinals to small case numbers, so a switch can branch on a
 * source. Each table is sized to the enum's constant count, and any constant not set here keeps 0.
 */
package ad.loader.cache;

import com.android.vpn.ad.adenum.AdSource;

// Ordinal lookup tables used by switches over AdSource.
public abstract class AdSourceOrdinals {
	public static final int[] $SwitchMap$com$android$vpn$ad$adenum$AdSource = new int[AdSource.values().length];
	public static final int[] $SwitchMap$com$android$vpn$ad$adenum$AdSource$;
	public static final int[] $SwitchMap$com$android$vpn$ad$adenum$AdSource$$;
	public static final int[] $SwitchMap$com$android$vpn$ad$adenum$AdSource$$$;

	static {
		// In the first three tables FACEBOOK maps to 1 and ADMOB to 2.
		$SwitchMap$com$android$vpn$ad$adenum$AdSource[AdSource.FACEBOOK.ordinal()] = 1;
		$SwitchMap$com$android$vpn$ad$adenum$AdSource[AdSource.ADMOB.ordinal()] = 2;
		$SwitchMap$com$android$vpn$ad$adenum$AdSource$ = new int[AdSource.values().length];
		$SwitchMap$com$android$vpn$ad$adenum$AdSource$[AdSource.FACEBOOK.ordinal()] = 1;
		$SwitchMap$com$android$vpn$ad$adenum$AdSource$[AdSource.ADMOB.ordinal()] = 2;
		$SwitchMap$com$android$vpn$ad$adenum$AdSource$$ = new int[AdSource.values().length];
		$SwitchMap$com$android$vpn$ad$adenum$AdSource$$[AdSource.FACEBOOK.ordinal()] = 1;
		$SwitchMap$com$android$vpn$ad$adenum$AdSource$$[AdSource.ADMOB.ordinal()] = 2;
		$SwitchMap$com$android$vpn$ad$adenum$AdSource$$$ = new int[AdSource.values().length];
		// The fourth table differs: ADMOB maps to 1 and VUNGLE to 2, while FACEBOOK stays 0.
		$SwitchMap$com$android$vpn$ad$adenum$AdSource$$$[AdSource.ADMOB.ordinal()] = 1;
		$SwitchMap$com$android$vpn$ad$adenum$AdSource$$$[AdSource.VUNGLE.ordinal()] = 2;
	}
}
