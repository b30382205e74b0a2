/*
 * Holds the parts of a token response: access token, token type, refresh token, lifetime and
 * scope. The fields use snake_case names, and the matching getters use camel case.
 */
package gov.alvavo.card.account.authenticator;

import java.io.Serializable;

public class TokenContent implements Serializable {

	/**
	 * Java serialization checks this value when reading a stream, and a different value makes
	 * earlier serialized instances fail to load.
	 */
	private static final long serialVersionUID = 4196813843718627916L;

	/**
	 * No setter or constructor assigns these fields, so they keep null or 0 unless deserialization
	 * fills them.
	 */
	private String access_token;
	private String token_type;
	private String refresh_token;
	private long expires_in;
	private String scope;
	
	public String getAccessToken() {
		return access_token;
	}

	public long getExpiresIn() {
		return expires_in;
	}

	public String getRefreshToken() {
		return refresh_token;
	}
	
	public String getScope() {
		return scope;
	}

	public String getTokenType() {
		return token_type;
	}	

	@Override
	public String toString() {
		return "TokenContent{" +
				"access_token='" + access_token + '\'' +
				", token_type='" + token_type + '\'' +
				", refresh_token='" + refresh_token + '\'' +
				", expires_in=" + expires_in +
				", scope='" + scope + '\'' +
				'}';
	}
}
