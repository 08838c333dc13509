/*
 * PLANS AND PAYMENTS of the backend stand-in (see StandInServer): the network's bundles (plans that
 * give access to its circles and courses, or membership of the network itself), their products and
 * members, billing countries and the tax a plan costs in each, members' customer records (card on
 * file, billing address, tax id), buying a plan, a member's purchases, subscriptions and upcoming
 * charges, switching and cancelling a subscription, and a small page for upgrading the network's
 * billing plan, whose upload allowance MediaArea keeps to. Seeded from the payment_* keys of
 * seed.json.
 *
 * No payment service can be had here. A card is never charged: buying a paid plan answers that the
 * card was declined unless a test's own call lets charges succeed (StandInStore.letChargesSucceed);
 * a free plan is joined without payment. Cards reach a real backend only as payment-service tokens,
 * which this stand-in cannot read: adding a card is refused, and the cards it knows are the seeded
 * ones. While a test has made the network paid (StandInStore.chargeForMembership), a member without
 * a membership plan needs to pay: the network's content answers 402 {error, space_id}; so does a
 * circle's or course's content to a member whose plan for it has ended (lapsed).
 */
package com.syrino.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class PaymentsArea implements StandInArea
{
    /** The area's data in the store, made from the seed. */
    static final class Data
    {
        /** stripe_publishable_key, billing_upgrade_link, billing plans, enabled_features added to the network's. */
        final JsonObject settings;
        final List<JsonObject> bundles;
        /** Billing countries, each with the tax (tax_name, tax_percent) a price takes there. */
        final List<JsonObject> countries;
        /** Customer records by member id: card, billing_address (country by code), tax_id. */
        final Map<Long, JsonObject> customers = new HashMap<>();
        /**
         * Plans members hold: id, member_id, bundle_id, plan_id, status, started_at; a cancelled one
         * has cancel_at_period_end, canceled_at and its last period's end (ends_at); pending_plan_id
         * is the plan it switches to at the end of its period. A one-time plan's is a purchase.
         */
        final List<JsonObject> holdings;
        long nextId = 1;
        boolean chargesSucceed;
        boolean networkPaid;

        Data(StandInStore store)
        {
            settings = store.seed.has("payment_settings") ? store.seed.getAsJsonObject("payment_settings").deepCopy() : new JsonObject();
            bundles = store.seedList("payment_bundles");
            countries = store.seedList("payment_countries");
            for (JsonObject customer : store.seedList("payment_customers")) customers.put(customer.get("member_id").getAsLong(), customer);
            holdings = store.seedList("payment_subscriptions");
            for (JsonObject holding : holdings) nextId = Math.max(nextId, holding.get("id").getAsLong() + 1);
        }
    }

    static Data data(StandInStore store)
    {
        return store.area(Data.class, Data::new);
    }

    //region Routes
    @Override
    public void declare(StandInServer server)
    {
        String n = "networks/(\\d+)";
        // The network's content, for a member who needs to pay (see needsToPay); null lets the
        // other routes answer (any method).
        server.route(null, n + "/(?!current_user|user_access_tokens|payments)(?:spaces/(\\d+)/(?=feed|content))?.+", ex -> paywall(server, ex));
        server.route("GET", "countries", ex -> {
            ex.requireAnyToken();
            synchronized (server.store())
            {
                JsonArray items = new JsonArray();
                for (JsonObject country : data(server.store()).countries) items.add(countryJson(country));
                return StandInServer.Reply.ok(StandInStore.listData(items, items.size()));
            }
        });
        server.route("GET", n + "/payments/bundles", ex -> bundles(server, ex));
        server.route("GET", n + "/payments/bundles/(\\d+)", ex -> withBundle(server, ex, (store, bundle, member) -> {
            String token = StandInStore.stringOf(bundle, "bundle_token");
            if (!token.isEmpty() && !token.equals(ex.query("bundle_token"))) throw new StandInServer.HttpError(404, "No such plan");
            return bundleJson(store, bundle, member);
        }));
        server.route("GET", n + "/payments/bundles/(\\d+)/members", ex -> withBundle(server, ex, (store, bundle, member) ->
            bundleMembers(store, bundle, ex.query("filter"), ex.intQuery("page", 1), ex.intQuery("per_page", 20))));
        server.route("GET", n + "/payments/bundles/(\\d+)/products", ex -> withBundle(server, ex, (store, bundle, member) -> {
            List<JsonObject> products = products(store, bundle, member);
            JsonArray items = new JsonArray();
            StandInStore.slice(products, ex.intQuery("page", 1), ex.intQuery("per_page", 20)).forEach(items::add);
            return StandInStore.listData(items, products.size());
        }));
        server.route("POST", n + "/payments/bundles/(\\d+)/tax", ex -> withBundle(server, ex, (store, bundle, member) ->
            tax(store, plan(bundle, ex.longQuery("plan_id")), ex.jsonBody())));
        server.route("POST", n + "/payments/bundles/(\\d+)/buy", ex -> withBundle(server, ex, (store, bundle, member) ->
            buy(store, requireMember(member), bundle, plan(bundle, ex.longQuery("plan_id")), ex.query("stripe_token"))));
        server.route("POST", n + "/payments/bundles/(\\d+)/confirm_buy", ex -> {
            throw new StandInServer.HttpError(404, "No payment of this plan awaits confirmation");
        });
        server.route("POST", n + "/payments/cards/confirm_card", ex -> {
            throw new StandInServer.HttpError(404, "No card awaits confirmation");
        });
        server.route("POST", n + "/payments/cards/card", ex -> {
            ex.requireMember();
            throw new StandInServer.HttpError(422, "The card could not be verified");
        });
        server.route("DELETE", n + "/payments/cards/([^/]+)", ex -> withCustomer(server, ex, (store, customer) -> {
            if (!customer.has("card") || !StandInStore.stringOf(customer.getAsJsonObject("card"), "id").equals(ex.group(2)))
            {
                throw new StandInServer.HttpError(404, "No such card");
            }
            customer.remove("card");
            return new JsonObject();
        }));
        server.route("GET", n + "/payments/customers", ex -> withCustomer(server, ex, PaymentsArea::customerJson));
        server.route("PUT", n + "/payments/customers", ex -> withCustomer(server, ex, (store, customer) -> updateCustomer(store, customer, ex.jsonBody())));

        server.route("GET", n + "/current_user/payments/summary", ex -> withHoldings(server, ex, (store, member) -> {
            JsonObject summary = new JsonObject();
            for (String list : new String[] {"upcoming_charges", "subscriptions", "purchases", "free"})
            {
                JsonObject all = holdingsList(store, member, list);
                JsonArray items = all.getAsJsonArray("items");
                while (items.size() > 3) items.remove(items.size() - 1);
                summary.add(list, all);
            }
            return summary;
        }));
        server.route("GET", n + "/current_user/payments/(upcoming_charges|subscriptions|purchases|free)", ex ->
            withHoldings(server, ex, (store, member) -> holdingsList(store, member, ex.group(2))));
        server.route("GET", n + "/current_user/payments/bundles/(\\d+)", ex -> withHoldings(server, ex, (store, member) ->
            purchasedBundleJson(store, member, requireBundle(store, Long.parseLong(ex.group(2))))));
        server.route("PUT", n + "/current_user/payments/bundles/(\\d+)", ex -> withHoldings(server, ex, (store, member) ->
            changeSubscription(store, member, requireBundle(store, Long.parseLong(ex.group(2))), ex.longQuery("pending_plan_id"),
                               "true".equals(ex.query("cancel_at_period_end")))));

        server.route("GET", "pages/billing-upgrade", ex -> billingUpgradePage(server.store(), ex.query("muat")));
    }

    interface BundleAnswer
    {
        JsonElement answer(StandInStore store, JsonObject bundle, StandInStore.Member member);
    }

    interface MemberAnswer<T>
    {
        JsonElement answer(StandInStore store, T subject);
    }

    /** A bundle route: the bundle of path group 2, the signed-in member (null with an app token). */
    private static StandInServer.Reply withBundle(StandInServer server, StandInServer.Exchange ex, BundleAnswer answer)
    {
        ex.requireNetwork(1);
        StandInStore store = server.store();
        StandInStore.Member member = store.memberForUserToken(ex.bearerToken());
        if (member == null) ex.requireInstallation();
        synchronized (store)
        {
            return StandInServer.Reply.ok(answer.answer(store, requireBundle(store, Long.parseLong(ex.group(2))), member));
        }
    }

    /** A route of the signed-in member's customer record (made empty on first use). */
    private static StandInServer.Reply withCustomer(StandInServer server, StandInServer.Exchange ex, MemberAnswer<JsonObject> answer)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        StandInStore store = server.store();
        synchronized (store)
        {
            JsonObject customer = data(store).customers.computeIfAbsent(member.id, id -> new JsonObject());
            return StandInServer.Reply.ok(answer.answer(store, customer));
        }
    }

    private static StandInServer.Reply withHoldings(StandInServer server, StandInServer.Exchange ex, MemberAnswer<StandInStore.Member> answer)
    {
        ex.requireNetwork(1);
        StandInStore.Member member = ex.requireMember();
        StandInStore store = server.store();
        synchronized (store)
        {
            return StandInServer.Reply.ok(answer.answer(store, member));
        }
    }

    private static StandInStore.Member requireMember(StandInStore.Member member)
    {
        if (member == null) throw new StandInServer.HttpError(401, "Invalid or missing user token");
        return member;
    }

    /**
     * 402 {error, space_id} for a member who needs to pay for the network, or (from a space's
     * posts and lessons, spaces/{id}/feed or content) whose plan for that space lapsed; null for
     * everyone else.
     */
    private static StandInServer.Reply paywall(StandInServer server, StandInServer.Exchange ex)
    {
        StandInStore store = server.store();
        StandInStore.Member member = store.memberForUserToken(ex.bearerToken());
        synchronized (store)
        {
            if (member == null || Long.parseLong(ex.group(1)) != store.networkId()) return null;
            long space = needsToPay(store, member) || ex.group(2) == null ? store.networkId() : Long.parseLong(ex.group(2));
            if (space == store.networkId() ? !needsToPay(store, member) : !lapsedIn(store, member, space)) return null;
            JsonObject body = new JsonObject();
            body.addProperty("error", "Your plan for " + (space == store.networkId() ? store.networkName() : "this space") + " has lapsed: choose a plan to continue.");
            body.addProperty("space_id", space);
            return new StandInServer.Reply(402, body);
        }
    }
    //endregion

    //region Bundles, plans, products
    static JsonObject requireBundle(StandInStore store, long id)
    {
        for (JsonObject bundle : data(store).bundles)
        {
            if (bundle.get("id").getAsLong() == id) return bundle;
        }
        throw new StandInServer.HttpError(404, "No such plan");
    }

    static JsonObject plan(JsonObject bundle, Long planId)
    {
        for (JsonElement plan : bundle.getAsJsonArray("plans"))
        {
            if (planId != null && plan.getAsJsonObject().get("id").getAsLong() == planId) return plan.getAsJsonObject();
        }
        throw new StandInServer.HttpError(404, "No such plan of " + StandInStore.stringOf(bundle, "name"));
    }

    static boolean isExternal(JsonObject bundle)
    {
        return StandInStore.stringOf(bundle, "bundle_type").startsWith("external");
    }

    static boolean isFree(JsonObject plan)
    {
        return plan.get("amount").getAsInt() <= 0;
    }

    /** GET payments/bundles: ListData of BundleThinData, filtered by bundle_types[], space_ids[], space_types[] and exclude_bundle_ids[]. */
    private static StandInServer.Reply bundles(StandInServer server, StandInServer.Exchange ex)
    {
        ex.requireNetwork(1);
        StandInStore store = server.store();
        StandInStore.Member member = store.memberForUserToken(ex.bearerToken());
        if (member == null) ex.requireInstallation();
        List<String> types = ex.queryAll("bundle_types[]");
        List<String> spaceIds = ex.queryAll("space_ids[]");
        List<String> spaceTypes = ex.queryAll("space_types[]");
        List<String> excluded = ex.queryAll("exclude_bundle_ids[]");
        synchronized (store)
        {
            JsonArray items = new JsonArray();
            for (JsonObject bundle : data(store).bundles)
            {
                if (!types.isEmpty() && !types.contains(StandInStore.stringOf(bundle, "bundle_type"))) continue;
                if (excluded.contains(StandInStore.stringOf(bundle, "id"))) continue;
                if (!spaceIds.isEmpty() && spaceIds.stream().noneMatch(id -> grantsSpace(store, bundle, Long.parseLong(id)))) continue;
                if (!spaceTypes.isEmpty() && products(store, bundle, member).stream().noneMatch(p -> spaceTypes.contains(productType(p)))) continue;
                items.add(bundleJson(store, bundle, member));
            }
            return StandInServer.Reply.ok(StandInStore.listData(items, items.size()));
        }
    }

    /** BundleData: the bundle with its plans (PlanData) and its first products. */
    static JsonObject bundleJson(StandInStore store, JsonObject bundle, StandInStore.Member viewer)
    {
        JsonObject json = new JsonObject();
        StandInStore.copy(bundle, json, "id", "name", "pitch", "description", "bundle_type", "suggested_plan_id",
                          "annual_discount_percent", "hosts_display_name", "benefits");
        json.addProperty("header_image_url", StandInStore.stringOf(bundle, "header_image_url").replace("{server_url}", store.serverUrl));
        json.addProperty("external", isExternal(bundle));
        json.addProperty("can_buy", !bundle.has("can_buy") || bundle.get("can_buy").getAsBoolean());
        JsonArray avatars = new JsonArray();
        JsonArray types = new JsonArray();
        JsonArray firstProducts = new JsonArray();
        List<JsonObject> products = products(store, bundle, viewer);
        for (JsonObject product : products)
        {
            if (!StandInStore.stringOf(product, "avatar_url").isEmpty()) avatars.add(StandInStore.stringOf(product, "avatar_url"));
            if (!types.contains(new JsonPrimitive(productType(product)))) types.add(productType(product));
            if (firstProducts.size() < 6) firstProducts.add(product);
        }
        json.add("avatar_urls", avatars);
        json.add("product_types", types);
        json.add("products", StandInStore.listData(firstProducts, products.size()));
        JsonArray plans = new JsonArray();
        for (JsonElement plan : bundle.getAsJsonArray("plans")) plans.add(planJson(bundle, plan.getAsJsonObject()));
        json.add("plans", StandInStore.listData(plans, plans.size()));
        return json;
    }

    /** The bundle's products: SearchResultData of its circles and courses, as the viewer (null: a guest) sees them. */
    static List<JsonObject> products(StandInStore store, JsonObject bundle, StandInStore.Member viewer)
    {
        StandInStore.Member seer = viewer;
        if (seer == null)
        {
            seer = new StandInStore.Member();
            seer.id = -1;
        }
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement id : bundle.has("circle_ids") ? bundle.getAsJsonArray("circle_ids") : new JsonArray())
        {
            JsonObject circle = store.findGroup(id.getAsLong());
            if (circle != null) products.add(store.circleResultJson(circle, seer));
        }
        for (JsonElement id : bundle.has("course_ids") ? bundle.getAsJsonArray("course_ids") : new JsonArray())
        {
            JsonObject course = store.courseResultJson(id.getAsLong(), viewer);
            if (course != null) products.add(course);
        }
        return products;
    }

    static String productType(JsonObject product)
    {
        return product.has("course") ? "Course" : "Circle";
    }

    /** A membership plan grants the network; another plan the spaces among its products. */
    static boolean grantsSpace(StandInStore store, JsonObject bundle, long spaceId)
    {
        if (isExternal(bundle)) return spaceId == store.networkId();
        for (String key : new String[] {"circle_ids", "course_ids"})
        {
            for (JsonElement id : bundle.has(key) ? bundle.getAsJsonArray(key) : new JsonArray())
            {
                if (id.getAsLong() == spaceId) return true;
            }
        }
        return false;
    }

    /**
     * GET payments/bundles/{id}/members: the hosts and moderators (filter hosts_moderators), the
     * courses' instructors (instructors) or the members holding the bundle.
     */
    static JsonObject bundleMembers(StandInStore store, JsonObject bundle, String filter, int page, int perPage)
    {
        List<StandInStore.Member> instructors = new ArrayList<>();
        for (JsonElement id : bundle.has("course_ids") ? bundle.getAsJsonArray("course_ids") : new JsonArray())
        {
            JsonObject course = store.findCourse(id.getAsLong());
            if (course != null) instructors.addAll(EventsArea.instructorsOf(store, course));
        }
        List<StandInStore.Member> found = new ArrayList<>();
        for (StandInStore.Member member : store.members.values())
        {
            boolean take = "hosts_moderators".equals(filter) ? store.isSpaceHost(store.networkId(), member)
                           : "instructors".equals(filter) ? instructors.contains(member)
                           : holding(store, member, bundle) != null;
            if (take) found.add(member);
        }
        JsonArray items = new JsonArray();
        for (StandInStore.Member member : StandInStore.slice(found, page, perPage)) items.add(store.personJson(member));
        return StandInStore.listData(items, found.size());
    }

    static JsonObject countryJson(JsonObject country)
    {
        JsonObject json = new JsonObject();
        StandInStore.copy(country, json, "country_code", "country_name", "has_exemption_tax_id", "is_current");
        return json;
    }

    static JsonObject country(StandInStore store, String code)
    {
        for (JsonObject country : data(store).countries)
        {
            if (StandInStore.stringOf(country, "country_code").equalsIgnoreCase(code)) return country;
        }
        return null;
    }

    /**
     * POST payments/bundles/{id}/tax {zip, country, tax_id}: TaxData, the country's tax on the plan's
     * price; a valid tax id (the country's code and digits) exempts where the country allows it.
     */
    static JsonObject tax(StandInStore store, JsonObject plan, JsonObject body)
    {
        String code = StandInStore.stringOf(body, "country");
        JsonObject country = country(store, code);
        if (country == null) throw new StandInServer.HttpError(422, "Country is not one we bill in");
        if (StandInStore.stringOf(body, "zip").isBlank()) throw new StandInServer.HttpError(422, "Postal code can't be blank");
        String taxId = StandInStore.stringOf(body, "tax_id").replace(" ", "");
        boolean validId = taxId.toUpperCase().matches(code.toUpperCase() + "\\d{8,12}");
        JsonObject json = new JsonObject();
        json.addProperty("is_tax_id_valid", validId);
        JsonArray taxes = new JsonArray();
        int percent = country.has("tax_percent") ? country.get("tax_percent").getAsInt() : 0;
        boolean exempt = validId && country.has("has_exemption_tax_id") && country.get("has_exemption_tax_id").getAsBoolean();
        if (percent > 0 && !exempt && !isFree(plan))
        {
            JsonObject item = new JsonObject();
            item.addProperty("name", StandInStore.stringOf(country, "tax_name") + " (" + percent + "%)");
            item.addProperty("amount", Math.round(plan.get("amount").getAsInt() * percent / 100.0));
            item.addProperty("currency", StandInStore.stringOf(plan, "currency"));
            taxes.add(item);
        }
        json.add("taxes", taxes);
        return json;
    }
    //endregion

    //region Customers
    /** CustomerData: card on file, billing address (with its BillingCountryData) and tax id. */
    static JsonObject customerJson(StandInStore store, JsonObject customer)
    {
        JsonObject json = new JsonObject();
        if (customer.has("card")) json.add("card", customer.get("card").deepCopy());
        if (customer.has("billing_address"))
        {
            JsonObject address = customer.getAsJsonObject("billing_address").deepCopy();
            JsonObject country = country(store, StandInStore.stringOf(address, "country"));
            address.add("country", country == null ? new JsonObject() : countryJson(country));
            json.add("billing_address", address);
        }
        json.addProperty("tax_id", StandInStore.stringOf(customer, "tax_id"));
        return json;
    }

    /**
     * PUT payments/customers (CustomerBodyData): a billing address needs its first line, city,
     * postal code and a country billed in; card: the card on file's new expiry; tax_id.
     */
    static JsonObject updateCustomer(StandInStore store, JsonObject customer, JsonObject body)
    {
        if (body.has("billing_address") && body.get("billing_address").isJsonObject())
        {
            JsonObject sent = body.getAsJsonObject("billing_address");
            JsonObject sentCountry = sent.has("country") && sent.get("country").isJsonObject() ? sent.getAsJsonObject("country") : new JsonObject();
            String code = StandInStore.stringOf(sentCountry, "country_code");
            for (String field : new String[] {"line1", "city", "postal_code"})
            {
                if (StandInStore.stringOf(sent, field).isBlank()) throw new StandInServer.HttpError(422, "The billing address is incomplete");
            }
            if (country(store, code) == null) throw new StandInServer.HttpError(422, "Country is not one we bill in");
            JsonObject address = new JsonObject();
            for (String field : new String[] {"line1", "line2", "city", "state", "postal_code"})
            {
                address.addProperty(field, StandInStore.stringOf(sent, field).trim());
            }
            address.addProperty("country", code);
            customer.add("billing_address", address);
        }
        if (body.has("card") && body.get("card").isJsonObject())
        {
            JsonObject sent = body.getAsJsonObject("card");
            JsonObject card = customer.has("card") ? customer.getAsJsonObject("card") : null;
            // the app names the card by its id here
            if (card == null || !StandInStore.stringOf(card, "id").equals(StandInStore.stringOf(sent, "payment_method_id")))
            {
                throw new StandInServer.HttpError(404, "No such card");
            }
            for (String field : new String[] {"exp_month", "exp_year"})
            {
                if (sent.has(field) && !sent.get(field).isJsonNull()) card.add(field, sent.get(field).deepCopy());
            }
        }
        if (body.has("tax_id") && !body.get("tax_id").isJsonNull()) customer.addProperty("tax_id", StandInStore.stringOf(body, "tax_id").trim());
        return customerJson(store, customer);
    }
    //endregion

    //region Buying and holding plans
    /**
     * POST payments/bundles/{id}/buy: PaymentResponseData. A free plan is joined at once; a paid
     * one is charged to the card sent (a payment-service token) or the card on file, and no charge
     * succeeds unless a test let charges succeed. Buying a cancelled subscription's plan again
     * resubscribes.
     */
    static JsonObject buy(StandInStore store, StandInStore.Member member, JsonObject bundle, JsonObject plan, String paymentToken)
    {
        Data data = data(store);
        JsonObject held = holding(store, member, bundle);
        if (held != null && !isCancelling(held)) throw new StandInServer.HttpError(422, "You already have " + StandInStore.stringOf(bundle, "name"));
        if (held == null && bundle.has("can_buy") && !bundle.get("can_buy").getAsBoolean())
        {
            throw new StandInServer.HttpError(410, StandInStore.stringOf(bundle, "name") + " is no longer available");
        }
        JsonObject customer = data.customers.get(member.id);
        if (!isFree(plan))
        {
            boolean cardOnFile = customer != null && customer.has("card");
            if ((paymentToken == null || paymentToken.isBlank()) && !cardOnFile) throw new StandInServer.HttpError(422, "No card on file");
            if (!data.chargesSucceed) throw new StandInServer.HttpError(422, "Your card was declined.");
        }
        if (held != null)
        {
            held.remove("cancel_at_period_end");
            held.remove("canceled_at");
            held.remove("ends_at");
            held.addProperty("plan_id", plan.get("id").getAsLong());
        }
        else
        {
            JsonObject holding = new JsonObject();
            holding.addProperty("id", data.nextId++);
            holding.addProperty("member_id", member.id);
            holding.addProperty("bundle_id", bundle.get("id").getAsLong());
            holding.addProperty("plan_id", plan.get("id").getAsLong());
            holding.addProperty("status", "active");
            holding.addProperty("started_at", StandInStore.now());
            data.holdings.add(holding);
        }
        // a held bundle's circles and courses are the holder's
        List<JsonObject> groups = new ArrayList<>(store.circles);
        groups.addAll(store.courses);
        for (JsonObject group : groups)
        {
            if (grantsSpace(store, bundle, group.get("id").getAsLong()) && !StandInStore.isCircleMember(group, member)) group.getAsJsonArray("member_ids").add(member.id);
        }
        JsonObject json = new JsonObject();
        json.addProperty("requires_action", false);
        json.addProperty("bundle_id", bundle.get("id").getAsLong());
        json.addProperty("plan_id", plan.get("id").getAsLong());
        if (customer != null && customer.has("card")) json.addProperty("payment_method_id", StandInStore.stringOf(customer.getAsJsonObject("card"), "payment_method_id"));
        return json;
    }

    /**
     * PUT current_user/payments/bundles/{id}: a subscription switches to the bundle's other plan at
     * the end of its period (pending_plan_id), or is cancelled then (cancel_at_period_end).
     */
    static JsonObject changeSubscription(StandInStore store, StandInStore.Member member, JsonObject bundle, Long pendingPlanId, boolean cancel)
    {
        JsonObject held = holding(store, member, bundle);
        if (held == null || !isSubscription(bundle, held)) throw new StandInServer.HttpError(404, "You have no subscription to " + StandInStore.stringOf(bundle, "name"));
        if (pendingPlanId != null)
        {
            JsonObject plan = plan(bundle, pendingPlanId);
            if (plan.get("id").getAsLong() == held.get("plan_id").getAsLong()) held.remove("pending_plan_id");
            else held.addProperty("pending_plan_id", plan.get("id").getAsLong());
        }
        if (cancel && !isCancelling(held))
        {
            held.addProperty("ends_at", periodEnd(bundle, held).toString());
            held.addProperty("cancel_at_period_end", true);
            held.addProperty("canceled_at", StandInStore.now());
            held.remove("pending_plan_id");
        }
        return new JsonObject();
    }

    /** The member's plan of this bundle that still gives access (ended cancelled ones don't), or null. */
    static JsonObject holding(StandInStore store, StandInStore.Member member, JsonObject bundle)
    {
        for (JsonObject held : data(store).holdings)
        {
            if (held.get("member_id").getAsLong() != member.id || held.get("bundle_id").getAsLong() != bundle.get("id").getAsLong()) continue;
            if (!held.has("ends_at") || Instant.parse(held.get("ends_at").getAsString()).isAfter(Instant.now())) return held;
        }
        return null;
    }

    static boolean isCancelling(JsonObject held)
    {
        return held.has("cancel_at_period_end") && held.get("cancel_at_period_end").getAsBoolean();
    }

    static boolean isSubscription(JsonObject bundle, JsonObject held)
    {
        JsonObject plan = plan(bundle, held.get("plan_id").getAsLong());
        return !"one_time".equals(StandInStore.stringOf(plan, "interval"));
    }

    /** The end of the holding's current period: its start stepped by the plan's interval past now. */
    static Instant periodEnd(JsonObject bundle, JsonObject held)
    {
        if (held.has("ends_at")) return Instant.parse(held.get("ends_at").getAsString());
        ChronoUnit unit = "year".equals(StandInStore.stringOf(plan(bundle, held.get("plan_id").getAsLong()), "interval")) ? ChronoUnit.YEARS : ChronoUnit.MONTHS;
        ZonedDateTime end = Instant.parse(held.get("started_at").getAsString()).atZone(ZoneOffset.UTC);
        do end = end.plus(1, unit); while (!end.toInstant().isAfter(Instant.now()));
        return end.toInstant();
    }

    /** The member's plans that still give access, each with its bundle: [bundle, holding]. */
    static List<JsonObject[]> heldBundles(StandInStore store, StandInStore.Member member, Predicate<JsonObject[]> which)
    {
        List<JsonObject[]> found = new ArrayList<>();
        for (JsonObject bundle : data(store).bundles)
        {
            JsonObject held = holding(store, member, bundle);
            if (held != null && which.test(new JsonObject[] {bundle, held})) found.add(new JsonObject[] {bundle, held});
        }
        return found;
    }

    static boolean isFreeHolding(JsonObject[] pair)
    {
        return isFree(plan(pair[0], pair[1].get("plan_id").getAsLong()));
    }

    /**
     * ListData of one list of the member's plans: upcoming_charges (SubscriptionData of paid
     * subscriptions that renew), subscriptions, purchases (one-time) and free (PurchasedBundleTinyData).
     */
    static JsonObject holdingsList(StandInStore store, StandInStore.Member member, String list)
    {
        Predicate<JsonObject[]> which;
        switch (list)
        {
            case "upcoming_charges": which = p -> !isFreeHolding(p) && isSubscription(p[0], p[1]) && (!isCancelling(p[1]) || p[1].has("pending_plan_id")); break;
            case "subscriptions": which = p -> !isFreeHolding(p) && isSubscription(p[0], p[1]); break;
            case "purchases": which = p -> !isFreeHolding(p) && !isSubscription(p[0], p[1]); break;
            default: which = PaymentsArea::isFreeHolding;
        }
        JsonArray items = new JsonArray();
        for (JsonObject[] pair : heldBundles(store, member, which))
        {
            if (list.equals("upcoming_charges"))
            {
                items.add(subscriptionJson(pair[0], pair[1]));
                continue;
            }
            JsonObject tiny = new JsonObject();
            StandInStore.copy(pair[0], tiny, "id", "name");
            tiny.addProperty("external", isExternal(pair[0]));
            tiny.add("avatar_urls", bundleJson(store, pair[0], member).get("avatar_urls"));
            tiny.addProperty("subscription_status", StandInStore.stringOf(pair[1], "status"));
            items.add(tiny);
        }
        return StandInStore.listData(items, items.size());
    }

    /** SubscriptionData of a held plan. */
    static JsonObject subscriptionJson(JsonObject bundle, JsonObject held)
    {
        Instant end = periodEnd(bundle, held);
        JsonObject plan = plan(bundle, held.get("plan_id").getAsLong());
        boolean yearly = "year".equals(StandInStore.stringOf(plan, "interval"));
        JsonObject json = new JsonObject();
        json.addProperty("id", held.get("id").getAsLong());
        json.addProperty("bundle_id", bundle.get("id").getAsLong());
        json.addProperty("status", StandInStore.stringOf(held, "status"));
        json.addProperty("payment_platform", "stripe");
        json.addProperty("created_at", StandInStore.stringOf(held, "started_at"));
        json.addProperty("started_at", StandInStore.stringOf(held, "started_at"));
        json.addProperty("canceled_at", StandInStore.stringOf(held, "canceled_at"));
        json.addProperty("current_period_end", end.toString());
        json.addProperty("current_period_start", end.atZone(ZoneOffset.UTC).minus(1, yearly ? ChronoUnit.YEARS : ChronoUnit.MONTHS).toInstant().toString());
        json.add("plan", planJson(bundle, plan));
        if (held.has("pending_plan_id")) json.add("pending_plan", planJson(bundle, plan(bundle, held.get("pending_plan_id").getAsLong())));
        json.addProperty("cancel_at_period_end", isCancelling(held));
        return json;
    }

    static JsonObject planJson(JsonObject bundle, JsonObject plan)
    {
        JsonObject json = plan.deepCopy();
        json.addProperty("bundle_id", bundle.get("id").getAsLong());
        return json;
    }

    /** GET current_user/payments/bundles/{id}: PurchasedBundleData, the bundle as the member holds it. */
    static JsonObject purchasedBundleJson(StandInStore store, StandInStore.Member member, JsonObject bundle)
    {
        JsonObject held = holding(store, member, bundle);
        if (held == null) throw new StandInServer.HttpError(404, "You have no plan of " + StandInStore.stringOf(bundle, "name"));
        JsonObject json = bundleJson(store, bundle, member);
        if (isSubscription(bundle, held))
        {
            json.add("subscription", subscriptionJson(bundle, held));
        }
        else
        {
            JsonObject plan = plan(bundle, held.get("plan_id").getAsLong());
            JsonObject purchase = new JsonObject();
            purchase.addProperty("id", held.get("id").getAsLong());
            purchase.addProperty("payment_platform", "stripe");
            purchase.addProperty("created_at", StandInStore.stringOf(held, "started_at"));
            purchase.add("amount", plan.get("amount"));
            purchase.add("plan", planJson(bundle, plan));
            json.add("purchase", purchase);
        }
        JsonObject customer = data(store).customers.get(member.id);
        if (customer != null && customer.has("card")) json.add("card", customer.get("card").deepCopy());
        json.addProperty("can_resubscribe", true);
        return json;
    }

    /** A member needs to pay while the network is paid and they, not a host, hold no membership plan. */
    static boolean needsToPay(StandInStore store, StandInStore.Member member)
    {
        return data(store).networkPaid && !"host".equals(StandInStore.stringOf(member.profile, "role"))
               && heldBundles(store, member, p -> isExternal(p[0])).isEmpty();
    }

    /** The member held a plan giving this space that has ended (lapsed), and holds none that still gives it. */
    static boolean lapsedIn(StandInStore store, StandInStore.Member member, long spaceId)
    {
        boolean lapsed = false;
        for (JsonObject bundle : data(store).bundles)
        {
            if (!grantsSpace(store, bundle, spaceId)) continue;
            if (holding(store, member, bundle) != null) return false;
            for (JsonObject held : data(store).holdings) lapsed |= held.get("member_id").getAsLong() == member.id && held.get("bundle_id").equals(bundle.get("id"));
        }
        return lapsed;
    }
    //endregion

    //region Fields added to the core's JSON
    @Override
    public void addToNetwork(StandInStore store, StandInStore.Member viewer, JsonObject json)
    {
        Data data = data(store);
        int memberships = 0;
        for (JsonObject bundle : data.bundles) if (isExternal(bundle)) memberships++;
        json.addProperty("has_bundles", !data.bundles.isEmpty());
        json.addProperty("bundle_count", memberships);
        json.addProperty("stripe_publishable_key", StandInStore.stringOf(data.settings, "stripe_publishable_key"));
        json.addProperty("billing_upgrade_link", StandInStore.stringOf(data.settings, "billing_upgrade_link").replace("{server_url}", store.serverUrl));
        json.addProperty("can_upgrade_billing_plan", viewer != null && "host".equals(StandInStore.stringOf(viewer.profile, "role")));
        if (data.settings.has("enabled_features"))
        {
            data.settings.getAsJsonObject("enabled_features").entrySet().forEach(e -> json.getAsJsonObject("enabled_features").add(e.getKey(), e.getValue()));
        }
        if (data.networkPaid)
        {
            json.addProperty("privacy", "paid");
            json.addProperty("is_public", false);
        }
    }

    /** A paid circle's or course's suggested plan: that of the first bundle giving it. */
    @Override
    public void addToSpace(StandInStore store, StandInStore.Member viewer, JsonObject group, JsonObject json)
    {
        if (!"paid".equals(StandInStore.stringOf(group, "privacy"))) return;
        for (JsonObject bundle : data(store).bundles)
        {
            if (!grantsSpace(store, bundle, group.get("id").getAsLong())) continue;
            json.add("suggested_plan", planJson(bundle, plan(bundle, bundle.get("suggested_plan_id").getAsLong())));
            json.addProperty("suggested_plan_bundle_type", StandInStore.stringOf(bundle, "bundle_type"));
            json.addProperty("suggested_plan_bundle_pitch", StandInStore.stringOf(bundle, "pitch"));
            return;
        }
    }

    /** UserData: the member's bundles and spaces bought, subscribed and free, past due, and needs_to_pay. */
    @Override
    public void addToUser(StandInStore store, StandInStore.Member member, JsonObject json)
    {
        JsonArray purchased = new JsonArray();
        JsonArray subscribed = new JsonArray();
        JsonArray previously = new JsonArray();
        JsonArray purchasedSpaces = new JsonArray();
        JsonArray subscribedSpaces = new JsonArray();
        JsonArray freeSpaces = new JsonArray();
        JsonArray pastDueSpaces = new JsonArray();
        boolean membership = false;
        String cancellingMembershipEnd = "";
        for (JsonObject[] pair : heldBundles(store, member, p -> true))
        {
            JsonObject bundle = pair[0];
            boolean subscription = isSubscription(bundle, pair[1]);
            (subscription ? subscribed : purchased).add(bundle.get("id").getAsLong());
            List<Long> spaces = new ArrayList<>();
            if (isExternal(bundle)) spaces.add(store.networkId());
            for (JsonObject product : products(store, bundle, member))
            {
                spaces.add(product.getAsJsonObject(product.has("course") ? "course" : "space").get("id").getAsLong());
            }
            for (long space : spaces)
            {
                (isFreeHolding(pair) ? freeSpaces : subscription ? subscribedSpaces : purchasedSpaces).add(space);
                if (StandInStore.stringOf(pair[1], "status").startsWith("past_due")) pastDueSpaces.add(space);
            }
            if (isExternal(bundle) && subscription && !isFreeHolding(pair))
            {
                membership = true;
                if (isCancelling(pair[1])) cancellingMembershipEnd = periodEnd(bundle, pair[1]).toString();
            }
        }
        for (JsonObject held : data(store).holdings)
        {
            JsonElement id = held.get("bundle_id");
            if (held.get("member_id").getAsLong() == member.id && !previously.contains(id)) previously.add(id);
        }
        json.add("purchased_bundle_ids", purchased);
        json.add("subscribed_bundle_ids", subscribed);
        json.add("previously_bought_bundle_ids", previously);
        json.add("purchased_space_ids", purchasedSpaces);
        json.add("subscribed_space_ids", subscribedSpaces);
        json.add("subscribed_free_space_ids", freeSpaces);
        json.add("past_due_space_ids", pastDueSpaces);
        json.addProperty("has_payments_past_due_subscription", pastDueSpaces.size() > 0);
        json.addProperty("has_ongoing_subscription", membership);
        json.addProperty("has_canceling_network_subscription", !cancellingMembershipEnd.isEmpty());
        json.addProperty("canceling_network_subscription_end_date", cancellingMembershipEnd);
        if (needsToPay(store, member)) json.addProperty("needs_to_pay", true);
    }
    //endregion

    /**
     * The upload allowance of the network's billing plan: its name and the bytes (upload_allowance_mb)
     * the network's members may upload in all, or null when the plan sets none. Lock the store around it.
     */
    static Map.Entry<String, Long> uploadAllowance(StandInStore store)
    {
        JsonObject settings = data(store).settings;
        for (JsonElement element : settings.has("billing_plans") ? settings.getAsJsonArray("billing_plans") : new JsonArray())
        {
            JsonObject plan = element.getAsJsonObject();
            if (StandInStore.stringOf(plan, "name").equals(StandInStore.stringOf(settings, "billing_plan")) && plan.has("upload_allowance_mb"))
            {
                return Map.entry(StandInStore.stringOf(plan, "name"), plan.get("upload_allowance_mb").getAsLong() * 1024 * 1024);
            }
        }
        return null;
    }

    /**
     * The page a host upgrades the network's billing plan on, opened with a mobile user access token
     * (muat) of theirs: the plans, the network's marked.
     */
    static StandInServer.Reply billingUpgradePage(StandInStore store, String muat)
    {
        synchronized (store)
        {
            StandInStore.Member member = muat == null ? null : store.redeemMobileAccessToken(muat);
            if (member == null || !"host".equals(StandInStore.stringOf(member.profile, "role")))
            {
                return StandInServer.Reply.page(403, "Hosts only", "Only the network's hosts change its billing plan.");
            }
            JsonObject settings = data(store).settings;
            StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><title>Upgrade</title></head><body><h1>Upgrade ")
                .append(store.networkName()).append("</h1><ul>");
            for (JsonElement element : settings.has("billing_plans") ? settings.getAsJsonArray("billing_plans") : new JsonArray())
            {
                JsonObject plan = element.getAsJsonObject();
                boolean current = StandInStore.stringOf(plan, "name").equals(StandInStore.stringOf(settings, "billing_plan"));
                page.append("<li>").append(StandInStore.stringOf(plan, "name")).append(": ").append(StandInStore.stringOf(plan, "price"))
                    .append(current ? " (your plan)" : "").append("</li>");
            }
            return StandInServer.Reply.page(page.append("</ul></body></html>").toString());
        }
    }
}
