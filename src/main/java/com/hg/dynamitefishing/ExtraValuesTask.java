/*
 * Background task that refreshes the ad and offerwall weights held in Globals. It first loads the
 * weights stored under "EXTRA_VALUES", then downloads each given URL in turn, parses it into a
 * dictionary and hands it to the Globals instance's readBackendWeights. A failure on one URL is
 * logged and the loop moves on to the next. Once the background work ends, onPostExecute calls
 * configureAdBackends. The activity set through setMainActivity is passed to the dictionary
 * parser, so set it before the task is executed.
 */
package com.hg.dynamitefishing;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.hg.android.CoreTypes.NSDictionary;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Objects;

final class ExtraValuesTask extends AsyncTask {
    final Globals globals;
    private Main mainActivity;

    @Override
    protected final Object doInBackground(Object[] params) {
        // The parameters must arrive as a URL array, since they are cast straight to URL[].
        URL[] urls = ((URL[]) params);
        Globals owner = this.globals;
        float shakeX = Globals.shakeX;
        // Throws before any preference or network work if the owning Globals is null.
        Objects.requireNonNull(owner);
        int index = 0;
        // Start from the stored weights, then let each backend response override them.
        SharedPreferences prefs = Main.getInstance().getSharedPreferences("EXTRA_VALUES", 0);
        // When a key is absent, getInt returns the current Globals value, so that weight stays
        // unchanged.
        Globals.admobWeight = prefs.getInt("InterstitialWAM", Globals.admobWeight);
        Globals.chartboostWeight = prefs.getInt("InterstitialWCB", Globals.chartboostWeight);
        Globals.adColonyWeight = prefs.getInt("InterstitialWAC", Globals.adColonyWeight);
        Globals.fyberWeight = prefs.getInt("OfferwallWFY", Globals.fyberWeight);
        Globals.ironSourceWeight = prefs.getInt("OfferwallWIS", Globals.ironSourceWeight);
        while(index < urls.length) {
            try {
                URL url = urls[index];
                BufferedInputStream stream = new BufferedInputStream(url.openStream());
                NSDictionary dictionary = NSDictionary.dictionaryWithInputStream(this.mainActivity, stream);
                stream.close();
                this.globals.readBackendWeights(dictionary);
            }
            catch(IOException ex) {
                // Network or stream errors for this URL are logged and the remaining URLs are
                // still tried.
                Log.w("SDF", "requestExtraValues - task io exception!", ex);
            }
            catch(Exception ex) {
                // Any other failure while parsing or applying this response is also logged without
                // stopping the loop.
                Log.w("SDF", "requestExtraValues - task broke down!", ex);
            }

            ++index;
        }

        return null;
    }

    ExtraValuesTask(Globals globals) {
        super();
        this.globals = globals;
    }

    final void setMainActivity(Main main) {
        this.mainActivity = main;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // Runs after every URL has been tried, so backends are set up with whatever weights were
        // stored or fetched.
        this.globals.configureAdBackends();
    }
}
