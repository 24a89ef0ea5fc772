/*
 * MaterialCalendarView asks shouldDecorate for each day. For days in the set, decorate adds a dot
 * span of radius 5 in the given colour.
 */
package app.ui.util;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

/** Marks the given days of a MaterialCalendarView with a dot of the given colour. */
public class HighlightDecorator implements DayViewDecorator {
    public final int color;
    public final HashSet<CalendarDay> dates;

    public HighlightDecorator(int color, Collection<CalendarDay> dates) {
        this.color = color;
        // The days are copied into a HashSet, so later changes to the caller's collection have no
        // effect here, and each lookup is a hash check on CalendarDay.
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new DotSpan(5, color));
    }
}
