/*
 * One class serving many single-method roles, where the type value given to the constructor picks
 * the behavior inside each method. The transition-listener dispatch, the extractor lookup, the
 * collection factory and the registrar call each switch on type and send every unmatched value to
 * their default branch, so an unexpected type quietly takes that branch instead of failing.
 * getCardHeightCalculator, onReceiveContent and report ignore type.
 */
package tabs;

import android.view.ViewGroup;

import com.google.firebase.datatransport.TransportRegistrar;
import com.yandex.div.histogram.HistogramFilter;
import com.yandex.div.histogram.util.Cancelable;
import com.yandex.div.internal.widget.tabs.HeightCalculatorFactory;
import com.yandex.div.internal.widget.tabs.MaxCardHeightCalculator;
import com.yandex.div.internal.widget.tabs.ViewPagerFixedSizeLayout;
import com.yandex.div.json.TemplateParsingEnvironment;

import e6.b2_2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import k1.r_2;

import kb.m_2;
import kb.n_2;

import l3.l_2;

import l5.s_2;
import l5.t;

import t9.f_2;

public final class MultiFactory implements HeightCalculatorFactory, r_2, f_2, n_2, s_2, TemplateParsingEnvironment.TemplateFactory, Cancelable, HistogramFilter {
   public final int type;

   public MultiFactory(int type) {
      this.type = type;
   }

   @Override
   public void a(l5.r_2 listener, t transition, boolean isReverse) {
      // Types 18 to 21 select one callback each; every other type, whatever its value, resumes the
      // transition.
      switch(this.type) {
      case 18:
         listener.a(transition);
         break;
      case 19:
         listener.onTransitionEnd(transition);
         break;
      case 20:
         listener.onTransitionCancel(transition);
         break;
      case 21:
         listener.onTransitionPause(transition);
         break;
      default:
         listener.onTransitionResume(transition);
      }

   }

   // Looks up an optional extractor by reflection; the FLAC one only when its native library is available.
   public Constructor getExtractorConstructor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // For type 16 the FLAC constructor takes an int, and null is returned when the library
      // reports it is unavailable. Any other type asks for the MIDI extractor's no-argument
      // constructor, where a missing class or method throws rather than returning null.
      switch(this.type) {
      case 16:
         Constructor constructor = null;
         if (Boolean.TRUE.equals(Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable").invoke((Object)null))) {
            return Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(l_2.class).getConstructor(Integer.TYPE);
         }

         return constructor;
      default:
         return Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(l_2.class).getConstructor();
      }
   }

   @Override
   public Object f() {
      // Returns a new empty container on every call, for example a ConcurrentHashMap for type 8;
      // types outside 7 to 14 get a TreeMap.
      switch(this.type) {
      case 7:
         return new ArrayList();
      case 8:
         return new ConcurrentHashMap();
      case 9:
         return new ConcurrentSkipListMap();
      case 10:
         return new LinkedHashSet();
      case 11:
         return new TreeSet();
      case 12:
         return new ArrayDeque();
      case 13:
         return new m_2(true);
      case 14:
         return new LinkedHashMap();
      default:
         return new TreeMap();
      }
   }

   @Override
   public ViewPagerFixedSizeLayout.HeightCalculator getCardHeightCalculator(ViewGroup cardRootView, HeightCalculatorFactory.MeasureTabHeightFn measureTabHeightFn, HeightCalculatorFactory.GetTabCountFn getTabCountFn) {
      // The calculator is built from the card root and the two callbacks, whatever the type.
      return new MaxCardHeightCalculator(cardRootView, measureTabHeightFn, getTabCountFn);
   }

   @Override
   public Object h(b2_2 container) {
      switch(this.type) {
      case 4:
         return TransportRegistrar.c(container);
      case 5:
         return TransportRegistrar.b(container);
      default:
         return TransportRegistrar.a(container);
      }
   }

   @Override
   public k1.f_2 onReceiveContent(k1.f_2 content) {
      // Content passes through unchanged.
      return content;
   }

   @Override
   public boolean report(String histogramName) {
      // The decision is delegated to the companion filter for every type.
      return HistogramFilter.Companion.a(histogramName);
   }
}
