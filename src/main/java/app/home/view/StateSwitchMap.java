/*
 * Lookup from a BaseService.State ordinal to a case number: Connecting 1, Connected 2, Stopping 3,
 * Stopped 4.
 */
package app.home.view;

import com.vpn.connect.bg.BaseService;

/**
 * Maps each service state to its switch index.
 */
public abstract class StateSwitchMap {
    /**
     * Sized by the enum's value count so every ordinal is a valid index; any state not set below
     * reads 0.
     */
    public static final int[] $SwitchMap$com$vpn$connect$bg$BaseService$State = new int[BaseService.State.values().length];

    static {
        $SwitchMap$com$vpn$connect$bg$BaseService$State[BaseService.State.Connecting.ordinal()] = 1;
        $SwitchMap$com$vpn$connect$bg$BaseService$State[BaseService.State.Connected.ordinal()] = 2;
        $SwitchMap$com$vpn$connect$bg$BaseService$State[BaseService.State.Stopping.ordinal()] = 3;
        $SwitchMap$com$vpn$connect$bg$BaseService$State[BaseService.State.Stopped.ordinal()] = 4;
    }
}
