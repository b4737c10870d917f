// Stand-in for Play services' Api (com.google.android.gms.common.api, play-services-base), written from the app's callers.
package com.google.android.gms.common.api;

/** A named service API that a GoogleApiClient connects to. */
public final class Api<O extends Api.ApiOptions> {

    public interface ApiOptions {

        interface NotRequiredOptions extends ApiOptions {
        }

        final class NoOptions implements NotRequiredOptions {

            private NoOptions() {
            }
        }
    }

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
