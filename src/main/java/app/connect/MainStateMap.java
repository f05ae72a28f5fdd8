/*
 * Lookup table from a BaseService.State ordinal to a case number: Connecting 1, Connected 2,
 * Stopping 3, Stopped 4. Every other state reads 0, since a new int array starts zeroed.
 */
package app.connect;

import com.vpn.connect.bg.BaseService;

public abstract class MainStateMap {
   public static final int[] $SwitchMap$com$vpn$connect$bg$BaseService$State = new int[BaseService.State.values().length];

   static {
      $SwitchMap$com$vpn$connect$bg$BaseService$State[BaseService.State.Connecting.ordinal()] = 1;
      $SwitchMap$com$vpn$connect$bg$BaseService$State[BaseService.State.Connected.ordinal()] = 2;
      $SwitchMap$com$vpn$connect$bg$BaseService$State[BaseService.State.Stopping.ordinal()] = 3;
      $SwitchMap$com$vpn$connect$bg$BaseService$State[BaseService.State.Stopped.ordinal()] = 4;
   }
}
