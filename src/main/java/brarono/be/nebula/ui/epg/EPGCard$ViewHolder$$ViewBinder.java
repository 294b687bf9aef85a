package brarono.be.nebula.ui.epg;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import brarono.be.nebula.R;

import butterknife.ButterKnife;

/**
 * Maps each EPGCard.ViewHolder field to the view with the matching id in the card layout.
 */
public class EPGCard$ViewHolder$$ViewBinder<T extends EPGCard.ViewHolder> implements ButterKnife.ViewBinder<T> {
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.a(source, R.id.card_watchtv_channel);
    target.channel = (TextView) ButterKnife.Finder.a(view);
    view = (View) finder.a(source, R.id.card_watchtv_poster);
    target.poster = (ImageView) ButterKnife.Finder.a(view);
    view = (View) finder.a(source, R.id.card_watchtv_title);
    target.title = (TextView) ButterKnife.Finder.a(view);
    view = (View) finder.a(source, R.id.card_watchtv_episode);
    target.episode = (TextView) ButterKnife.Finder.a(view);
    view = (View) finder.a(source, R.id.card_watchtv_time);
    target.time = (TextView) ButterKnife.Finder.a(view);
    // parent is the card_view itself, kept as a plain View; it receives the card's click listener.
    view = (View) finder.a(source, R.id.card_view);
    target.parent = view;
    view = (View) finder.a(source, R.id.card_watchtv_series);
    target.series = (TextView) ButterKnife.Finder.a(view);
    view = (View) finder.a(source, R.id.progressbar);
    target.progressBar = (ProgressBar) ButterKnife.Finder.a(view);
  }

  /**
   * Clears every view reference so the holder no longer points into the inflated layout.
   */
  public void unbind(T target) {
    target.channel = null;
    target.poster = null;
    target.title = null;
    target.episode = null;
    target.time = null;
    target.parent = null;
    target.series = null;
    target.progressBar = null;
  }
}
