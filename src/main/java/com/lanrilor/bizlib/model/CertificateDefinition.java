package com.lanrilor.bizlib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

public class CertificateDefinition implements Parcelable
{
	/**
	 * name needs to be the same as in the parcelable
	 */
	public static final Parcelable.Creator<CertificateDefinition> CREATOR = new Parcelable.Creator<CertificateDefinition>()
	{

		@Override
		public CertificateDefinition createFromParcel(Parcel source) {
			
			return new CertificateDefinition(source);
		}

		@Override
		public CertificateDefinition[] newArray(int size) {
			return new CertificateDefinition[size];
		}
		
	};
	
	private int keyLength = -1;
	private String issuer;
	private String encodedCertificate;
	private String serialNumber;
	private String thumbprint;
	private String subject;
	private String alias;
	private String provider;
	private String certificateType;
	private String password;

	private boolean revoked = false;
	private boolean valid = true; 

	
	protected CertificateDefinition()
	{
		alias = "";
		certificateType = "";
		issuer = "";
		subject = "";
		encodedCertificate = "";
		serialNumber = "";
		thumbprint = "";
		provider = "";
		password = "";
	}
	
	// Construct a certificate from a given parcel
	public CertificateDefinition(Parcel in)
	{
		// The length 10 and each index must match writeToParcel exactly. readStringArray fills this
		// preallocated array and throws if the stored length differs, so add a field on both sides
		// or neither.
		String[] data = new String[10]; // NEEDS TO BE UPDATED IF ANYTHING IS ADDED TO THE MEMBER VARIABLES!!!!
		
		in.readStringArray(data);
		
		this.issuer = data[0];
		this.encodedCertificate = data[1];
		this.serialNumber = data[2];
		this.thumbprint = data[3];
		this.subject = data[4];
		this.alias = data[5];
		this.certificateType = data[6];
		this.provider = data[7];
		// keyLength travels as its decimal string, so the default -1 round-trips as "-1". A null
		// or non-numeric slot 8 makes parseInt throw NumberFormatException.
		this.keyLength = Integer.parseInt(data[8]);
		this.password = data[9];
	}

	/**
	 * decoded the certificate base 64 string into a byte array
	 */
	public byte[] decodeCertificate()
	{
		// An empty encodedCertificate, as set by the protected constructor, yields an empty array.
		// Malformed Base64 makes decode throw IllegalArgumentException.
		return Base64.decode(encodedCertificate, Base64.DEFAULT);
	}
	
	
	/** The password of the PKCS12 bytes in encodedCertificate. */
	public String getPassword()
	{
		return password;
	}

	public String getThumbprint()
	{
		return thumbprint;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	
		// revoked and valid are not written, so a copy rebuilt from a parcel always has revoked
		// false and valid true.
		String[] cert = new String[10]; // NEEDS TO BE UPDATED IF ANYTHING IS ADDED TO THE MEMBER VARIABLES!!!!
		 		
		cert[0] = issuer;
		cert[1] = encodedCertificate;
		cert[2] = serialNumber;
		cert[3] = thumbprint;
		cert[4] = subject;
		cert[5] = alias;
		cert[6] = certificateType;
		cert[7] = provider;
		cert[8] = Integer.toString(keyLength);
		cert[9] = password;
		
		dest.writeStringArray(cert);
	}
	
}
