/*
 * Adapts one item list to two callback roles: as tab input it has DivTabsBinder turn the items
 * into tabs, and as a listener callback it hands the same list to the listener chosen by type.
 */
package tabs;

import com.yandex.div.core.view2.divs.tabs.DivTabsBinder;
import com.yandex.div.internal.widget.tabs.BaseDivTabbedCardUi;

import java.util.List;

import k2.k0;

import n2.h_2;

import yads.of2;
import yads.og1;
import yads.yn0;

public final class TabsInputAdapter implements BaseDivTabbedCardUi.Input, h_2, og1 {
   public final int type;
   public final List items;

   public TabsInputAdapter(int type, List items) {
      this.type = type;
      this.items = items;
   }

   @Override
   public List getTabs() {
      return DivTabsBinder.b(this.items);
   }

   // Type 1 delivers the list as cues; every other type passes it on together with the listener.
   @Override
   public void invoke(Object listener) {
      switch(this.type) {
      case 1:
         ((k0)listener).onCues(this.items);
         break;
      default:
         yn0.a(this.items, (of2)listener);
      }

   }
}
