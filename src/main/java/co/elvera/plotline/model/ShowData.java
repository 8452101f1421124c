/*
 * Keeps one show's season replies in slots and hands out the live list. Appending grows the list,
 * while the indexed addSeason only overwrites a slot that already exists.
 */
package co.elvera.plotline.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The seasons of one show, in order. A slot holds null until its season has loaded.
 */
public class ShowData {

    private final List<SeasonResponse> seasons;

    public ShowData() {
        this(new ArrayList<SeasonResponse>(), 0);
    }

    public ShowData(List<SeasonResponse> seasons, int seasonCount) {
        // The capacity is only a hint, so the size is that of the given list, which is copied. set
        // throws IndexOutOfBoundsException at or past that size.
        this.seasons = new ArrayList<>(seasonCount);
        this.seasons.addAll(seasons);
    }

    public List<SeasonResponse> getSeasons() {
        return seasons;
    }

    public void addSeason(SeasonResponse season) {
        seasons.add(season);
    }

    public void addSeason(SeasonResponse season, int index) {
        seasons.set(index, season);
    }

    /**
     * Counts the non-null slots: [s1, null, s3] gives 2.
     */
    public int getLoadedCount() {
        int count = 0;
        for (SeasonResponse season : seasons) {
            if (season != null) {
                count++;
            }
        }
        return count;
    }
}
