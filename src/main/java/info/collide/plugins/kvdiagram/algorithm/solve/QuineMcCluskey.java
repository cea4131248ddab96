package info.collide.plugins.kvdiagram.algorithm.solve;

import info.collide.plugins.kvdiagram.algorithm.exception.FinishedQuineMcCluskey;
import info.collide.plugins.kvdiagram.model.Klausel;
import info.collide.plugins.kvdiagram.model.Literal;
import info.collide.plugins.kvdiagram.model.Term;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Solves any size of terms in DNF and KNF with the Quine-McCluskey generating
 * algorithm to find the minimal set of groups of one terms.
 */
public class QuineMcCluskey
{

    /**
     * Returns a truncated model of the entered term by using the Quine-McCluskey-Algorithm
     * 
     * @param toTruncate
     *            the term which should be truncated
     * @param countVariables
     *            the count of variables in the term
     * @param dezimalRepresentation
     *            the dezimal values and their states
     * @return the truncated term as a model
     */
    public static Term truncateTermByQuineMcCluskey(Term toTruncate, int countVariables,
            HashMap<Integer, Integer> dezimalRepresentation)
    {
        // Works on a clone so the caller's term is not changed; the result is built from the
        // clone's clauses.
        Term toEdit = toTruncate.clone();

        // Check if all entries are the same, so only -1 and 1 or 0 are entered
        // If yes an empty term is returned
        Integer value = null;
        // Values of -1 count as undefined and are ignored. If every defined value is equal (all 0,
        // or all 1), or every value is -1, the function is constant and an empty term is returned.
        boolean allValuesAreTheSame = true;
        for (Map.Entry<Integer, Integer> entry : dezimalRepresentation.entrySet())
        {
            // value takes the first defined value; every later defined value must equal it.
            if (value == null && entry.getValue() != -1)
            {
                value = entry.getValue();
            }

            if (entry.getValue() != -1 && (!entry.getValue().equals(value)))
            {
                allValuesAreTheSame = false;
                break;
            }
        }
        if (allValuesAreTheSame)
        {
            return new Term(toEdit.getConnector());
        }

        if (toEdit.isDNF() || toEdit.isKNF())
        {
            Term result = new Term(toTruncate.getConnector());

            // Sorting the all clausels in lists (number of negated literals per
            // clausel)
            ArrayList<ArrayList<Klausel>> SortedKlauseln = sortiereKlauselnInTabelleEin(toEdit, countVariables);
            // Rounds repeat until doQuineMcCluskeyRound throws FinishedQuineMcCluskey, meaning no
            // pair merged or fewer than two buckets remained.
            boolean loop = true;
            while (loop)
            {
                try
                {
                    SortedKlauseln = doQuineMcCluskeyRound(SortedKlauseln);
                }
                catch (FinishedQuineMcCluskey e)
                {
                    loop = false;
                }
            }

            // Remove doubled entries
            SortedKlauseln = truncateDoubleEntries(SortedKlauseln, countVariables, toEdit.isDNF(),
                    dezimalRepresentation);
            // Adding all clausels in result
            for (ArrayList<Klausel> kListe : SortedKlauseln)
            {
                for (Klausel k : kListe)
                {
                    result.addKlausel(k);
                }
            }
            return result;
        }
        else
        {
            // Only DNF or KNF input is accepted; any other form is rejected here, after the
            // constant-function check above.
            throw new IllegalArgumentException("Der uebergebene Term ist kein gueltiger KDF oder DNF Term");
        }
    }

    /**
     * Process one round of Quine-McCluskey-Algorithm round (one generating step)
     * 
     * @param sortedKlauseln
     *            the sorted clausel-list
     * @return
     * @throws FinishedQuineMcCluskey
     */
    private static ArrayList<ArrayList<Klausel>> doQuineMcCluskeyRound(ArrayList<ArrayList<Klausel>> sortedKlauseln)
            throws FinishedQuineMcCluskey
    {
        // Holds every clause that merged in this round; clauses not in it carry over unchanged as
        // prime implicants.
        ArrayList<Klausel> gekuerzteKlauseln = new ArrayList<>();

        ArrayList<ArrayList<Klausel>> result = new ArrayList<>();
        for (int i = 0; i < sortedKlauseln.size(); i++)
        {
            // The result starts with the same number of buckets as the input, so any bucket index
            // the merged clauses need below that size already exists.
            result.add(i, new ArrayList<Klausel>());
        }

        if (sortedKlauseln.size() <= 1)
        {
            throw new FinishedQuineMcCluskey(
                    "Zu wenig Gruppen von Variablen (nur eine Summe von negativen Eintraege in allen Klauseln");
        }

        // Only neighboring buckets, whose negative-literal counts differ by one, are compared,
        // since a merge must differ in exactly one literal.
        for (int i = 0; i < sortedKlauseln.size() - 1; i++)
        {

            for (Klausel kFirst : sortedKlauseln.get(i))
            {
                for (Klausel kSecond : sortedKlauseln.get(i + 1))
                {
                    // Same length, same variables and exactly one differing literal means the two
                    // clauses differ only in the sign of one variable, so that variable can be
                    // dropped.
                    if (kFirst.countLiterals() == kSecond.countLiterals()
                            && Klausel.countDifferentLiterals(kFirst, kSecond) == 1
                            && Klausel.haveTheSameLiteralVariables(kFirst, kSecond))
                    {
                        Klausel kNew = kFirst.clone();

                        Literal literalToRemove = kNew.getLiteralWithVariable(
                                Klausel.getDifferentVariableInLiterals(kFirst, kSecond));
                        kNew.getLiterals().remove(literalToRemove);

                        if (!gekuerzteKlauseln.contains(kFirst))
                        {
                            gekuerzteKlauseln.add(kFirst);
                        }

                        if (!gekuerzteKlauseln.contains(kSecond))
                        {
                            gekuerzteKlauseln.add(kSecond);
                        }

                        // The merged clause keeps kFirst's literals minus the dropped one. kFirst
                        // has fewer negative literals, so the dropped literal is positive and the
                        // count matches bucket i.
                        int counter = kNew.countNegativeLiterals();

                        // The get throws when counter is past the end, and the catch then inserts
                        // a bucket at that index. ArrayList.add(index, ...) still throws if
                        // counter is greater than the current size.
                        try
                        {
                            if (result.get(counter) == null)
                            {
                                result.add(counter, new ArrayList<Klausel>());
                            }
                        }
                        catch (IndexOutOfBoundsException e)
                        {
                            result.add(counter, new ArrayList<Klausel>());
                        }

                        // Different pairs can yield the same merged clause, so it is stored only
                        // once; this relies on Klausel.equals.
                        if (!result.get(counter).contains(kNew))
                        {
                            result.get(counter).add(kNew);
                        }
                    }
                }
            }
        }

        // If no pair merged, the input list is final and result is thrown away.
        if (gekuerzteKlauseln.size() == 0)
        {
            throw new FinishedQuineMcCluskey("Keine weiteren aenderungen");
        }
        else
        {
            for (ArrayList<Klausel> kListe : sortedKlauseln)
            {
                for (Klausel k : kListe)
                {
                    if (!gekuerzteKlauseln.contains(k))
                    {
                        try
                        {
                            if (result.get(k.countNegativeLiterals()) == null)
                            {
                                result.add(k.countNegativeLiterals(), new ArrayList<Klausel>());
                            }
                        }
                        catch (IndexOutOfBoundsException e)
                        {
                            result.add(k.countNegativeLiterals(), new ArrayList<Klausel>());
                        }
                        // Clauses that never merged are carried into the next round unchanged, so
                        // prime implicants from earlier rounds are kept.
                        result.get(k.countNegativeLiterals()).add(k);
                    }
                }
            }
            return result;
        }
    }

    /**
     * Sorts all the models terms into a former list for the algorithm
     * 
     * @param toTruncate
     *            the DNF or KNF term
     * @param countVariables
     *            the count of variables
     * @return a list of lists, where all the clausels finds its own depending on the count of negated literals
     */
    private static ArrayList<ArrayList<Klausel>> sortiereKlauselnInTabelleEin(Term toTruncate, int countVariables)
    {
        ArrayList<ArrayList<Klausel>> result = new ArrayList<>();
        // Creates countVariables+1 buckets, one for each possible count of negative literals,
        // 0..n. A clause with more negative literals than countVariables would go out of range.
        for (int i = 0; i <= countVariables; i++)
        {
            result.add(new ArrayList<Klausel>());
        }
        for (Klausel k : toTruncate.getKlauseln())
        {
            result.get(k.countNegativeLiterals()).add(k);
        }
        return result;
    }

    /**
     * Terminate all the clausels in the generated list of unnecessary doubled clausels
     * 
     * @param sortedKlauseln
     *            the output of the algorithms Generating step
     * @param countVariables
     *            the count of variables of each term
     * @param isDNFTerm
     *            is the term a DNF or a KNF representation {@code true} if it is a DNF term
     * @return truncated list
     */
    private static ArrayList<ArrayList<Klausel>> truncateDoubleEntries(ArrayList<ArrayList<Klausel>> sortedKlauseln,
            int countVariables, boolean isDNFTerm, HashMap<Integer, Integer> dezimalValues)
    {
        ArrayList<ArrayList<Klausel>> result = new ArrayList<>();
        for (int i = 0; i < sortedKlauseln.size(); i++)
        {
            result.add(i, new ArrayList<Klausel>());
        }

        ArrayList<Integer> felderMitEintraegen = new ArrayList<>();
        ArrayList<Klausel> eingefuegteklauseln = new ArrayList<Klausel>();
        ArrayList<Klausel> alleKlauseln = new ArrayList<Klausel>();

        // Counts how many prime implicants cover each field, keyed by the fields of dezimalValues.
        // A covered field missing from that map would make the increment below fail on unboxing
        // null.
        HashMap<Integer, Integer> vorkommenDerFelder = new HashMap<>();
        for (int dezimalField : dezimalValues.keySet())
        {
            vorkommenDerFelder.put(dezimalField, 0);
        }

        for (ArrayList<Klausel> klauselList : sortedKlauseln)
        {
            for (Klausel klausel : klauselList)
            {
                alleKlauseln.add(klausel);
                ArrayList<Integer> fields = klausel.getKlauselAsGroupList(countVariables, isDNFTerm);
                for (int field : fields)
                {
                    vorkommenDerFelder.put(field, (vorkommenDerFelder.get(field) + 1));
                }
            }
        }

        // 1.: Wenn innerhalb einer Klausel ein Feld nur einmal vorkommt, soll
        // diese Klausel genommen werden
        for (Klausel klausel : alleKlauseln)
        {
            // Pass 1 takes essential prime implicants: those that alone cover some defined (not
            // -1) field.
            ArrayList<Integer> fields = klausel.getKlauselAsGroupList(countVariables, isDNFTerm);
            boolean onlyOneTime = false;
            for (int field : fields)
            {
                if (vorkommenDerFelder.get(field) == 1 && dezimalValues.get(field) != -1)
                {
                    onlyOneTime = true;
                    break;
                }
            }
            if (onlyOneTime)
            {
                result.get(klausel.countNegativeLiterals()).add(klausel);
                eingefuegteklauseln.add(klausel);
                felderMitEintraegen.addAll(fields);
            }
        }

        // 2.: Wenn innerhalb der Klausel kein Feld schon vergeben ist
        for (Klausel klausel : alleKlauseln)
        {
            if (eingefuegteklauseln.contains(klausel))
            {
                continue;
            }
            // Pass 2 adds clauses whose fields are all uncovered so far and contain no undefined
            // field.
            ArrayList<Integer> fields = klausel.getKlauselAsGroupList(countVariables, isDNFTerm);
            boolean contains = false;
            for (int field : fields)
            {
                if (felderMitEintraegen.contains(field) || dezimalValues.get(field) == -1)
                {
                    contains = true;
                    break;
                }
            }
            if (!contains)
            {
                result.get(klausel.countNegativeLiterals()).add(klausel);
                eingefuegteklauseln.add(klausel);
                felderMitEintraegen.addAll(fields);
            }
        }

        // 3.: Wenn innerhalb der Klausel kein Feld schon vergeben ist (ohne
        // undefiniert)
        for (Klausel klausel : alleKlauseln)
        {
            if (eingefuegteklauseln.contains(klausel))
            {
                continue;
            }
            // Pass 3 repeats pass 2 but allows undefined fields.
            ArrayList<Integer> fields = klausel.getKlauselAsGroupList(countVariables, isDNFTerm);
            boolean contains = false;
            for (int field : fields)
            {
                if (felderMitEintraegen.contains(field))
                {
                    contains = true;
                    break;
                }
            }
            if (!contains)
            {
                result.get(klausel.countNegativeLiterals()).add(klausel);
                eingefuegteklauseln.add(klausel);
                felderMitEintraegen.addAll(fields);
            }
        }

        // 4.: Wenn mehr als ein Feld innerhalb der Klausel vergeben ist
        for (Klausel klausel : alleKlauseln)
        {
            if (eingefuegteklauseln.contains(klausel))
            {
                continue;
            }
            // Pass 4 adds any remaining clause that still covers at least one new field. The
            // result depends on clause order, so the cover is not always minimal.
            ArrayList<Integer> fields = klausel.getKlauselAsGroupList(countVariables, isDNFTerm);
            boolean newField = false;
            for (int field : fields)
            {
                if (!felderMitEintraegen.contains(field))
                {
                    newField = true;
                    break;
                }
            }
            if (newField)
            {
                result.get(klausel.countNegativeLiterals()).add(klausel);
                eingefuegteklauseln.add(klausel);

                for (int field : fields)
                {
                    if (!felderMitEintraegen.contains(field))
                    {
                        felderMitEintraegen.add(field);
                    }
                }
            }
        }
        return result;
    }

    /**
     * The changing-step, which turn one term into groups
     * 
     * @param term
     *            the term which should generate convert into groups
     * @param countVariables
     *            the count of variables in the term
     * @param dezimalRepresentation
     *            the dezimal values and their states
     * @return
     */
    public static ArrayList<ArrayList<Integer>> wandelTermInGruppen(Term term, int countVariables,
            HashMap<Integer, Integer> dezimalRepresentation)
    {
        ArrayList<ArrayList<Integer>> result = new ArrayList<>();
        boolean isDNFTerm = term.isDNF();

        // Zero clauses means a constant function, either from the all-same check or because the
        // input had none.
        if (term.countKlauseln() == 0)
        {
            // Count the true, wrong and undefined values
            // A DNF term with a wrong value or a KNF term with a true value
            // gets no group
            int countOne = 0;
            int countZero = 0;
            int countUndefined = 0;
            for (int i : dezimalRepresentation.values())
            {
                switch (i)
                {
                    case 0:
                        countZero++;
                        break;
                    case 1:
                        countOne++;
                        break;
                    case -1:
                        countUndefined++;
                        break;
                    default:
                        break;
                }
            }

            // DNF with any 0 is constant false and gets no group; KNF with any 1 is constant true
            // and gets no group. Otherwise a single group covers all 2^n fields; for example, n=3
            // gives fields 0..7.
            if (term.isDNF() && countZero > 0)
            {
                return result;
            }
            else if (term.isKNF() && countOne > 0)
            {
                return result;
            }
            else
            {
                ArrayList<Integer> allTogether = new ArrayList<>();
                int dezimalMaxValue = (int) Math.pow(2, countVariables);
                for (int i = 0; i < dezimalMaxValue; i++)
                {
                    allTogether.add(i);
                }
                result.add(allTogether);
                return result;
            }
        }
        else
        {
            for (Klausel k : term.getKlauseln())
            {
                // Each clause becomes the list of decimal field numbers it covers, read as a
                // product for DNF or a sum for KNF.
                ArrayList<Integer> gruppe = k.getKlauselAsGroupList(countVariables, isDNFTerm);
                result.add(gruppe);
            }
        }
        return result;
    }

    /**
     * Shortens some useless groups (All groups that remain when the undefined fields were eliminated)
     * 
     * @param dnfGruppen
     *            the input groups
     * @param dezimalRepresentation
     *            the dezimal values and their correct apply
     * @param countVariables
     *            the count of variables in the truth table
     * @return all groups "cleaned up" by the lost undefined values
     */
    public static ArrayList<ArrayList<Integer>> kuerzeUnnoetigeGruppen(ArrayList<ArrayList<Integer>> dnfGruppen,
            HashMap<Integer, Integer> dezimalRepresentation, int countVariables)
    {
        ArrayList<ArrayList<Integer>> result = new ArrayList<>();

        for (ArrayList<Integer> group : dnfGruppen)
        {
            int countUndefined = 0;
            for (int number : group)
            {
                // Every field in a group must be a key of dezimalRepresentation; a missing key
                // makes this comparison fail on unboxing null.
                if (dezimalRepresentation.get(number) == -1)
                {
                    countUndefined++;
                }
            }

            if (countUndefined == 0)
            {
                result.add(group);
            }
            else if (countUndefined == group.size())
            {
                continue;
            }
            else
            {
                // The first mixed group is kept without checking, since there are no earlier
                // groups to compare against.
                if (result.size() == 0)
                {
                    result.add(group);
                }
                else
                {
                    // Bereite die Felder vor und fuelle die, die nicht undefined
                    // sind
                    ArrayList<Integer> nichtUndefinierteVariablen = new ArrayList<>();
                    ArrayList<Integer> inAnderenGruppenGefundeneVariablen = new ArrayList<>();
                    for (int number : group)
                    {
                        if (dezimalRepresentation.get(number) != -1)
                        {
                            nichtUndefinierteVariablen.add(number);
                        }
                    }

                    // Suche in den bereits hinzugefuegten Gruppen nach den in
                    // dieser Gruppe vorhandenen Variablen
                    for (ArrayList<Integer> groupToSearch : dnfGruppen)
                    {
                        if (groupToSearch.equals(group))
                        {
                            continue;
                        }
                        // Only groups already kept in result count as coverage, so the outcome
                        // depends on the order of dnfGruppen.
                        if (result.contains(groupToSearch))
                        {
                            for (int variable : nichtUndefinierteVariablen)
                            {
                                if (groupToSearch.contains(variable))
                                {
                                    inAnderenGruppenGefundeneVariablen.add(variable);
                                }
                            }
                        }
                    }
                    nichtUndefinierteVariablen.removeAll(inAnderenGruppenGefundeneVariablen);

                    // A mixed group is kept only if at least one of its defined fields is not
                    // covered by a group kept earlier.
                    if (nichtUndefinierteVariablen.size() != 0)
                    {
                        result.add(group);
                    }
                }
            }
        }

        return result;
    }
}
