/*
 * Two lookup tables from a BaseService.State ordinal to a case number. Both give Connecting 1,
 * Connected 2 and Stopped 4. They differ at 3: the first table gives it to Idle, the second to
 * Stopping. Unlisted states read 0.
 */
package app.connect;

import com.vpn.connect.bg.BaseService;

public abstract class WelcomeStateMap {
   public static final int[] $SwitchMap$com$vpn$connect$bg$BaseService$State = new int[BaseService.State.values().length];
   /**
    * Left unset at declaration and filled in the static block after the first table.
    */
   public static final int[] $SwitchMap$com$vpn$connect$bg$BaseService$State$;

   static {
      $SwitchMap$com$vpn$connect$bg$BaseService$State[BaseService.State.Connecting.ordinal()] = 1;
      $SwitchMap$com$vpn$connect$bg$BaseService$State[BaseService.State.Connected.ordinal()] = 2;
      $SwitchMap$com$vpn$connect$bg$BaseService$State[BaseService.State.Idle.ordinal()] = 3;
      $SwitchMap$com$vpn$connect$bg$BaseService$State[BaseService.State.Stopped.ordinal()] = 4;
      $SwitchMap$com$vpn$connect$bg$BaseService$State$ = new int[BaseService.State.values().length];
      $SwitchMap$com$vpn$connect$bg$BaseService$State$[BaseService.State.Connecting.ordinal()] = 1;
      $SwitchMap$com$vpn$connect$bg$BaseService$State$[BaseService.State.Connected.ordinal()] = 2;
      $SwitchMap$com$vpn$connect$bg$BaseService$State$[BaseService.State.Stopping.ordinal()] = 3;
      $SwitchMap$com$vpn$connect$bg$BaseService$State$[BaseService.State.Stopped.ordinal()] = 4;
   }
}
