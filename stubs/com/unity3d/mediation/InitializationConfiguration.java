/*
 * Stand-in for Unity Mediation (com.unity3d.mediation), which no registry serves: a plain ad
 * service that lets the app run. Not the real SDK.
 */
package com.unity3d.mediation;

public final class InitializationConfiguration {
    final String gameId;
    final IInitializationListener initializationListener;

    private InitializationConfiguration(Builder builder) {
        gameId = builder.gameId;
        initializationListener = builder.initializationListener;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String gameId;
        private IInitializationListener initializationListener;

        public Builder setGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder setInitializationListener(IInitializationListener initializationListener) {
            this.initializationListener = initializationListener;
            return this;
        }

        public InitializationConfiguration build() {
            return new InitializationConfiguration(this);
        }
    }
}
