/*
 * Builds a tapped point's label from an Episode and its season text. The season goes in as given,
 * so "1" gives "S1", and an unrated episode ends in "(N/A)".
 */
package co.elvera.plotline.model;

/**
 * The data of one episode's point on the chart; its label is shown when the point is tapped.
 */
public class EpisodeEntry {

    private final Episode episode;
    private final String season;

    public EpisodeEntry(Episode episode, String season) {
        this.episode = episode;
        this.season = season;
    }

    /** For example "S2 E5: Low Tide (8.1)". */
    public String getLabel() {
        return "S" + season + " E" + episode.getEpisode() + ": " + episode.getTitle() + " (" + episode.getRating() + ")";
    }
}
