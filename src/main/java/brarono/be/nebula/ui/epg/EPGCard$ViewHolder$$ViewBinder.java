/*
 * Binds the views of an EPG card layout to the public fields of EPGCard.ViewHolder, for
 * ButterKnife.bind to call from the holder's constructor. bind looks up each view by resource id
 * and casts it to the field's type. The quoted descriptions name the field in the error reported
 * when a required view is missing or has the wrong type. unbind nulls the same eight fields so the
 * holder stops referencing the views.
 */
package brarono.be.nebula.ui.epg;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import brarono.be.nebula.R;

import butterknife.ButterKnife;

public class EPGCard$ViewHolder$$ViewBinder<T extends EPGCard.ViewHolder> implements ButterKnife.ViewBinder<T> {
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.card_watchtv_channel, "field 'channel'");
    target.channel = (TextView) finder.castView(view, R.id.card_watchtv_channel, "field 'channel'");
    view = (View) finder.findRequiredView(source, R.id.card_watchtv_poster, "field 'poster'");
    target.poster = (ImageView) finder.castView(view, R.id.card_watchtv_poster, "field 'poster'");
    view = (View) finder.findRequiredView(source, R.id.card_watchtv_title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.card_watchtv_title, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.card_watchtv_episode, "field 'episode'");
    target.episode = (TextView) finder.castView(view, R.id.card_watchtv_episode, "field 'episode'");
    view = (View) finder.findRequiredView(source, R.id.card_watchtv_time, "field 'time'");
    target.time = (TextView) finder.castView(view, R.id.card_watchtv_time, "field 'time'");
    // The parent keeps the plain View type, so no cast is needed; EPGCard attaches the card's
    // click listener to it.
    view = (View) finder.findRequiredView(source, R.id.card_view, "field 'parent'");
    target.parent = view;
    view = (View) finder.findRequiredView(source, R.id.card_watchtv_series, "field 'series'");
    target.series = (TextView) finder.castView(view, R.id.card_watchtv_series, "field 'series'");
    view = (View) finder.findRequiredView(source, R.id.progressbar, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progressbar, "field 'progressBar'");
  }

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
