package com.zallator.example;

import com.zallator.api.client.Parameter;
import com.zallator.api.client.ZallatorClient;
import com.zallator.api.client.impl.ZallatorClientImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.scribe.model.Token;

/**
 * Example use of the client: sign in through OAuth, create a strip and print the strip list.
 *
 * Arguments: consumer key, consumer secret, title of the strip to create.
 *
 */
public class ZallatorClientExample {

    public static void main(String[] args) throws IOException {
        ZallatorClient client = new ZallatorClientImpl(args[0], args[1]);
        Token requestToken = client.getRequestToken();
        System.out.println("Open this url, approve the access, then press Enter:");
        System.out.println(client.getAuthenticationUrl(requestToken));
        new BufferedReader(new InputStreamReader(System.in)).readLine();
        client.getAccessToken(requestToken);

        List<Parameter<String, String>> strip = new ArrayList<Parameter<String, String>>();
        strip.add(new Parameter<String, String>("title", args[2]));
        System.out.println("Created: " + client.createStrip(strip).getResponseString());
        System.out.println("Strips: " + client.getStripList().getResponseString());
    }
}
